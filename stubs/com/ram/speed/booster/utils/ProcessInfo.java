// Stand-in for the RAMBooster library (com.ram.speed.booster): one running process found by a scan.
package com.ram.speed.booster.utils;

public class ProcessInfo {

    private final String processName;
    private final String[] packageNames;

    public ProcessInfo(String processName, String[] packageNames) {
        this.processName = processName;
        this.packageNames = packageNames != null ? packageNames : new String[0];
    }

    public String getProcessName() {
        return processName;
    }

    public String[] getPackageNames() {
        return packageNames.clone();
    }
}
