package oa;

import android.content.Context;
import android.os.FileObserver;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.lantavia.scanner.BDScanOnDownloadWorker;

import java.util.Arrays;
import java.util.Collection;

/**
 * Files waiting for the on-download scan: each added file gets its own BDScanOnDownloadWorker.
 */
public final class ScanQueue {
    private ScanQueue() {
    }

    public static Collection<Integer> getWatchedTypes() {
        return Arrays.asList(FileObserver.CLOSE_WRITE, FileObserver.MOVED_TO);
    }

    public static void update(Context context, String path, ChangeType type, Object extra) {
        if (type == ChangeType.ADD_ELEMENT) {
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(BDScanOnDownloadWorker.class)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setInputData(new Data.Builder().putString("filePath", path).build())
                    .build());
        }
    }
}
