package com.cydevia.alm.projects;

/** Stand-in for the host ALM server: the project service handed to scripts. */
public interface IProjectService {
}
