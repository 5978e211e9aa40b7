/*
 * Runs a script submitted by an HTTP request as a platform job and writes an HTML page reporting
 * how it went. A ScriptingBean first gates the request on the scripting switch and the user's
 * permission, and the servlet redirects when either check fails. The script text and engine go
 * into a scriptor job unit, which is spawned and scheduled. The request thread then blocks on a
 * lock shared with a state listener until the job leaves the activating state. Depending on the
 * outcome and the wait parameter, the page reports an abort, the final status, or a link to the
 * job report.
 */
package com.cydevia.scripting.servlet;

import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.i18n.Localization;
import com.cydevia.platform.jobs.GenericJobException;
import com.cydevia.platform.jobs.IJob;
import com.cydevia.platform.jobs.IJobService;
import com.cydevia.platform.jobs.IJobStateListener;
import com.cydevia.platform.jobs.IJobStatus;
import com.cydevia.platform.jobs.JobState;
import com.cydevia.scripting.jobs.IScriptorJobUnit;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Executes a script job and shows the result afterwards.
 * 
 * 
 */
public class RunScript extends HttpServlet {

    private static final long serialVersionUID = -5869650411035529419L;

    private IJobService jobService;

    private static final Logger log = Logger.getLogger(RunScript.class);

    /**
     * Looks up the job service once per servlet instance, so the platform must be available when
     * the container creates the servlet.
     */
    public RunScript() {
        // Retrieve the necessary service
        jobService = (IJobService) PlatformContext.getPlatform().lookupService(IJobService.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // A fresh bean is built per request, so the enabled setting and the permission check
        // reflect the current state on every call.
        ScriptingBean scriptingBean = new ScriptingBean();
        if (!scriptingBean.isEnabled()) {
            resp.sendRedirect("disabled.jsp");
            return;
        }
        if (!scriptingBean.isCurrentUserAuthorized()) {
            resp.sendRedirect("not_authorized.jsp");
            return;
        }
        String script = req.getParameter("script");
        String engine = req.getParameter("engine");
        // parseBoolean yields true only for "true" in any letter case, so a missing or different
        // value means the page returns without waiting for the job to finish.
        boolean waitForFinish = Boolean.parseBoolean(req.getParameter("wait"));
        resp.setContentType("text/html; charset=UTF-8");
        PrintWriter writer = resp.getWriter();
        writer.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\r\n"
                + "       \"http://www.w3.org/TR/html4/strict.dtd\">\r\n" + "<html><head><title>");
        writer.write(Localization.getString("scripting.title"));
        writer.write("</title><style>\r\n" + "       body,html {\r\n" + "           margin: 10px;\r\n"
                + "           padding: 0px;\r\n" + "           font-family: Arial, Arial, Helvetica, sans-serif;\r\n"
                + "           font-size: 13px;\r\n" + "       }\r\n" + "   </style><link rel=\"shortcut icon\" href=\"/cydevia/ria/images/favicon.ico\" /></head>");
        writer.write("<body>");
        writer.write("<h1>");
        writer.write(Localization.getString("scripting.title"));
        writer.write("</h1>");

        IScriptorJobUnit scriptorJobUnit;
        try {
            scriptorJobUnit = (IScriptorJobUnit) jobService.getJobUnitRepository().getJobUnitFactory(IScriptorJobUnit.JOB_NAME)
                    .createJobUnit("Script Job");
        } catch (GenericJobException e) {
            throw new RuntimeException(e);
        }
        scriptorJobUnit.setScriptContent(script);
        scriptorJobUnit.setScriptEngine(engine);
        try {
            final IJob job = jobService.getJobManager().spawnJob(scriptorJobUnit, null);
            // Monitor shared by the state listener and this request thread; both test the job
            // state while holding it.
            final Object lock = new Object();
            job.addJobStateListener(new IJobStateListener() {

                @Override
                public void stateChanged(IJob job, JobState state) {
                    synchronized (lock) {
                        // Wakes the waiting request only once the job has moved past activating;
                        // changes that leave it activating are ignored.
                        if (job.getState() != JobState.STATE_ACTIVATING) {
                            lock.notify();
                        }
                    }
                }
            });
            // The job is scheduled only after the listener is attached, so the first state change
            // is not missed.
            job.schedule();
            synchronized (lock) {
                while (job.getState() == JobState.STATE_ACTIVATING) {
                    try {
                        // The one-second timeout makes the loop recheck the state even if no
                        // notification arrives; an interrupt is logged and the loop keeps waiting.
                        lock.wait(1000);
                    } catch (InterruptedException e) {
                        log.error(e);
                    }
                }
            }
            JobState state = job.getState();
            if (state == JobState.STATE_ABORTED) {
                writer.write(Localization.getString("scripting.startingScriptFailed",
                        new String[] { job.getStatus().getMessage() }));
            } else {
                if (waitForFinish) {
                    try {
                        job.join();
                    } catch (InterruptedException e) {
                        log.error(e);
                    }
                    IJobStatus status = job.getStatus();
                    writer.write("<p style=\"font-weight:bold;\">");
                    writer.write(Localization.getString("scripting.scriptFinished",
                            new String[] { status.getType().getName() }));
                    writer.write("</p>");
                    String message = status.getMessage();
                    if (message != null) {
                        writer.write("<p>");
                        writer.write(Localization.getString("scripting.message", new String[] { message }));
                        writer.write("</p>");
                    }
                    writer.write("<p>");
                    writeLogLink(writer, job);
                    writer.write("</p>");
                } else {
                    // When not waiting, a job that has already finished gets no message at all,
                    // and every other non-aborted state reports that the script started, with a
                    // link.
                    if (state != JobState.STATE_FINISHED) {
                        writer.write(Localization.getString("scripting.scriptStarted"));
                        writer.write(" ");
                        writeLogLink(writer, job);
                    }
                }
            }

        } catch (GenericJobException e) {
            throw new RuntimeException(e);
        }
        writer.write("</body>");
    }

    private void writeLogLink(PrintWriter writer, IJob job) {
        // Passes the job report URL, built from the job id, as the single argument of the
        // localized link text.
        writer.write(Localization.getString("scripting.jobLink",
                new String[] { "/cydevia/job-report?jobId=" + job.getId() }));
    }
}
