/*
 * Gathers what the scripting servlet needs: the engine factories offered to users, whether the
 * current user holds the scripting permission in the global default context, and whether the
 * servlet is switched on in configuration.
 */
package com.cydevia.scripting.servlet;

import com.cydevia.core.config.Configuration;
import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.security.ISecurityService;
import com.cydevia.scripting.util.ScriptingUtil;
import com.cydevia.subterra.base.data.identification.ContextId;

import java.util.Collection;

import javax.script.ScriptEngineFactory;

/**
 * Bean that contains information for the scripting servlet.
 * 
 * 
 */
public class ScriptingBean {

    private Collection<ScriptEngineFactory> availableEngineFactories;

    private ISecurityService securityService;

    public ScriptingBean() {
        // The factory list is fetched once at construction and the getter returns that same
        // collection.
        this.availableEngineFactories = ScriptingUtil.getSupportedEngineFactories();
        securityService = (ISecurityService) PlatformContext.getPlatform().lookupService(ISecurityService.class);
    }

    public Collection<ScriptEngineFactory> getAvailableEngineFactories() {
        return availableEngineFactories;
    }

    public boolean isCurrentUserAuthorized() {
        return securityService.hasPermission(ScriptingServletPermission.INSTANCE, ContextId.getGlobalContextId("default"));
    }

    public boolean isEnabled() {
        // Read from configuration on every call rather than cached.
        return Configuration.getInstance().scripting().servletEnabled();

    }

}
