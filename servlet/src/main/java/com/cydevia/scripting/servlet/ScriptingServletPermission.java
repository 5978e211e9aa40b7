/*
 * Defines the single permission that guards the scripting servlet, exposed as a shared instance.
 */
package com.cydevia.scripting.servlet;

import com.cydevia.platform.security.IPermission;
import com.cydevia.platform.security.Permission;

/**
 * A permission for accessing the scripting servlet.
 * 
 * 
 */
public class ScriptingServletPermission extends Permission {

    private static final String NAME = "com.cydevia.scripting.servlet";

    public static final IPermission INSTANCE = new ScriptingServletPermission(NAME);

    public ScriptingServletPermission(String name) {
        super(name);
        // Rejects any other name, so the constructor can only produce this one permission.
        if (!NAME.equals(name)) {
            throw new IllegalArgumentException("Unknown permission: " + name);
        }

    }
}
