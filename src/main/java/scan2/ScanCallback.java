package scan2;

/**
 * Scan callback with methods for receiving progress and result
 */
public interface ScanCallback {

	/**
	 * Scan callback for progress
	 *
	 * @param pkgName     the AV current package name
	 * @param scanContext the AV current scan context
	 * @param progress    the scan progress
	 */
	void scanProgress(String pkgName, String scanContext, int progress);

	/**
	 * Scan callback for result
	 *
	 * @param result The scan result
	 */
	void reportResult(byte[] result);

	/**
	 * Takes chunk arrays plus a payload and returns chunk arrays. This interface fixes no further
	 * contract.
	 */
	byte[][] scanChunks(byte[][] chunks, byte[] payload);

}
