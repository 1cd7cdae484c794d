// Stand-in for the unserved android-networking library: request priority (kept, not used for ordering).
package com.androidnetworking.common;

public enum Priority { MEDIUM }
