// Stand-in for the Fast Android Networking library: request priority (sets the download thread's priority).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
