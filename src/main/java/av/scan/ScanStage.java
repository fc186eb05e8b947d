/*
 * Enumerates scan stages: building the package list, analyzing, asking the cloud, and UNKNOWN.
 */
package av.scan;

public enum ScanStage {
    BUILDING_PACKAGE_LIST, ANALYZING, ASKING_CLOUD, UNKNOWN
}
