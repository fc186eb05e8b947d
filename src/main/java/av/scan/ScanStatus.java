/*
 * Enumerates scan verdicts from CLEAN through PUA, plus a status for a package that is not
 * installed.
 */
package av.scan;

public enum ScanStatus {
    CLEAN, INFECTED, AGGRESSIVE_ADWARE, ADWARE, PUA, E_NO_SUCH_PACKAGE_INSTALLED
}
