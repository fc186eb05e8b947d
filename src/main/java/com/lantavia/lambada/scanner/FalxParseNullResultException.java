/*
 * Signals that the scanner returned no parse result for an APK. It keeps the package name and file
 * path, and computes the file's MD5 digest when it is built. getMessage turns the path and digest
 * into a JSON string, and logError reports the exception only when a digest was obtained.
 * ScanCache reads the digest and package name to store a failed result.
 */
package com.lantavia.lambada.scanner;

import app.util.DeviceState;

import com.lantavia.lambada.shared.context.AppContext;

import java.io.FileNotFoundException;

import org.json.JSONObject;

import error.reporting.ExceptionReporter;

public class FalxParseNullResultException extends Exception {
    private final String fileMd5;
    private final String packageName;
    private final String filePath;

    public FalxParseNullResultException(AppContext context, String packageName, String filePath) {
        this.packageName = packageName;
        this.filePath = filePath;
        // filePath must be assigned before this call because computeMd5 reads it.
        fileMd5 = computeMd5(context);
    }

    void logError(){
        /*
         * Only report the error if we got a valid md5 hash
         */
        if (fileMd5 != null)
            ExceptionReporter.report(this);

    }


    @Override
    public String getMessage() {
        JSONObject obj= new JSONObject();
        try{
            // The "m" key is added only when a digest exists.
            obj.put("p", filePath);
            if(fileMd5 != null)
                obj.put("m", fileMd5);
        }
        catch (Exception e){
            ExceptionReporter.report(e);
        }

        return obj.toString();
    }

    private String computeMd5(AppContext context){
        try {
            // A missing file gives a null digest, and logError then skips reporting.
            return DeviceState.getInstance().fileDigest(filePath);
        } catch (FileNotFoundException ignored) {
        }
        return null;
    }

    String getFileMd5(){
        return fileMd5;
    }

    String getPackageName(){
        return packageName;
    }

}
