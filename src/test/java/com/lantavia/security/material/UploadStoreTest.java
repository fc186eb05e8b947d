package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantavia.security.AppTestRunner;

import scan.upload.UploadData;
import scan.upload.UploadStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class UploadStoreTest {
    @Test
    public void aVersion1StoreGainsBundleIdsKeepsOnePendingRowPerPackageAndRemovesQuotedNames() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("packages", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE not_uploaded(ID INTEGER PRIMARY KEY AUTOINCREMENT,PKGNAME TEXT unique,ISFILE INTEGER)");
        old.execSQL("INSERT INTO not_uploaded(PKGNAME,ISFILE) VALUES('com.old.app',0)");
        old.setVersion(1);
        old.close();

        UploadStore.init(context);
        UploadStore store = UploadStore.getInstance();
        store.insert("/sdcard/it's.apk", 1, "b1");
        store.insert("/sdcard/it's.apk", 1, "b2");
        store.insert("com.other", 0, "b3");
        assertEquals(3, store.getPendingCount());

        store.remove("/sdcard/it's.apk");
        List<UploadData> pending = store.getAll();
        assertEquals(2, pending.size());
        assertEquals("com.old.app", pending.get(0).getPkgName());
        assertNull(pending.get(0).getBundleId());
        assertEquals("b3", pending.get(1).getBundleId());
    }
}
