package com.cydevia.alm.tracker;

/** Stand-in for the host ALM server: the tracker service handed to scripts. */
public interface ITrackerService {
}
