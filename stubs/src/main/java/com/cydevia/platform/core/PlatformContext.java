package com.cydevia.platform.core;

import com.cydevia.alm.projects.IProjectService;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.platform.jobs.IJobService;
import com.cydevia.platform.jobs.internal.JobService;
import com.cydevia.platform.security.ISecurityService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host ALM server: the one platform, made on first use, that hands out the services. */
public final class PlatformContext {

    private static Platform platform;

    public static synchronized Platform getPlatform() {
        if (platform == null) {
            platform = new Platform();
        }
        return platform;
    }

    public static final class Platform {
        private final Map<Class<?>, Object> services = new HashMap<>();

        private Platform() {
            services.put(IJobService.class, new JobService());
            // Grants exactly the permission names listed, comma-separated, in the system property.
            services.put(ISecurityService.class, (ISecurityService) (permission, contextId) -> Arrays
                    .asList(System.getProperty("com.cydevia.security.permissions", "").split("\\s*,\\s*"))
                    .contains(permission.getName()));
            services.put(IProjectService.class, new IProjectService() {});
            services.put(ITrackerService.class, new ITrackerService() {});
        }

        public Object lookupService(Class<?> type) {
            return services.get(type);
        }
    }
}
