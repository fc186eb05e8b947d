package threat.prevented;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import dn.t_2;

import hn.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import n3.a0_2;
import n3.f_2;
import n3.g0_2;
import n3.k_2;
import n3.w_2;

import p3.a_2;
import p3.b_2;

import r3.n_2;

/**
 * Binds values to the threats_prevented statements by parameter position.
 */
public final class ThreatsPreventedDaoImpl implements ThreatsPreventedDao {
    private final w_2 db;

    private final k_2<ThreatPrevented> insertionAdapter;

    private final g0_2 updateAdapter;

    public ThreatsPreventedDaoImpl(w_2 db) {
        this.db = db;
        this.insertionAdapter = new k_2<ThreatPrevented>(db) {
            @Override
            public String e() {
                // OR IGNORE skips a row that conflicts with an existing one without raising an
                // error, so the stored values stay as they were.
                return "INSERT OR IGNORE INTO `threats_prevented` (`threatPackageName`,`threatAppName`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void i(n_2 supportSqliteStatement, ThreatPrevented threatsPreventedTable) {
                if (null == threatsPreventedTable.getThreatPackageName()) {
                    supportSqliteStatement.L0(1);
                } else {
                    supportSqliteStatement.H(1, threatsPreventedTable.getThreatPackageName());
                }

                if (null == threatsPreventedTable.getThreatAppName()) {
                    supportSqliteStatement.L0(2);
                } else {
                    supportSqliteStatement.H(2, threatsPreventedTable.getThreatAppName());
                }

                if (null == threatsPreventedTable.getId()) {
                    supportSqliteStatement.L0(3);
                } else {
                    supportSqliteStatement.d0(3, threatsPreventedTable.getId());
                }
            }
        };
        this.updateAdapter = new g0_2(db) {
            @Override
            public String e() {
                return "UPDATE threats_prevented SET threatAppName=? WHERE threatPackageName=?";
            }
        };
    }

    @Override
    public Object insert(final ThreatPrevented threatsPreventedTable, final d_2<? super t_2> continuation) {
        return f_2.b(this.db, true, new Callable<t_2>() {
            @Override
            public t_2 call() throws Exception {
                // The finally call runs on both the success path and the exception path. E() is
                // reached only when insertion did not throw.
                ThreatsPreventedDaoImpl.this.db.e();

                try {
                    ThreatsPreventedDaoImpl.this.insertionAdapter.k(threatsPreventedTable);
                    ThreatsPreventedDaoImpl.this.db.E();

                    return t_2.a;
                } finally {
                    ThreatsPreventedDaoImpl.this.db.i();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<ThreatPrevented>> getAll() {
        final a0_2 query = a0_2.c("SELECT * from threats_prevented", 0);
        return this.db.m().e(new String[]{"threats_prevented"}, false, new Callable<List<ThreatPrevented>>() {
            @Override
            protected void finalize() {
                query.g();
            }

            @Override
            public List<ThreatPrevented> call() throws Exception {
                Cursor cursor = b_2.c(ThreatsPreventedDaoImpl.this.db, query, false, null);

                try {
                    int columnIndexOrThrow = a_2.e(cursor, "threatPackageName");
                    int columnIndexOrThrow2 = a_2.e(cursor, "threatAppName");
                    int columnIndexOrThrow3 = a_2.e(cursor, "id");
                    // Presized to the row count.
                    final ArrayList<ThreatPrevented> arrayList = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String localThreatPackageName = null;

                        if (cursor.isNull(columnIndexOrThrow)) {
                            localThreatPackageName = null;
                        } else {
                            localThreatPackageName = cursor.getString(columnIndexOrThrow);
                        }

                        String localThreatAppName = null;

                        if (cursor.isNull(columnIndexOrThrow2)) {
                            localThreatAppName = null;
                        } else {
                            localThreatAppName = cursor.getString(columnIndexOrThrow2);
                        }

                        // id is not a constructor argument, so it is set afterwards. It stays null
                        // when the column is NULL.
                        ThreatPrevented item = new ThreatPrevented(localThreatPackageName, localThreatAppName);

                        Long localId = null;

                        if (cursor.isNull(columnIndexOrThrow3)) {
                            localId = null;
                        } else {
                            localId = Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                        }

                        item.setId(localId);
                        arrayList.add(item);
                    }

                    return arrayList;
                } finally {
                    cursor.close();
                }

            }
        });
    }

    @Override
    public Object getAppName(final String threatPackage, final d_2<? super String> continuation) {

        a0_2 query = a0_2.c("SELECT threatAppName FROM threats_prevented WHERE threatPackageName=?", 1);

        // A null package binds NULL. Since "= NULL" never matches in SQL, the result is then
        // always null.
        if (null == threatPackage) {
            query.L0(1);
        } else {
            query.H(1, threatPackage);
        }

        final a0_2 query_final = query;

        CancellationSignal cancellationSignal = b_2.a();

        return f_2.a(this.db, false, cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                Cursor cursor = b_2.c(ThreatsPreventedDaoImpl.this.db, query_final, false, null);

                try {
                    // Null covers both "no matching row" and "app name stored as NULL". Only the
                    // first matching row is read.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {

                        return cursor.getString(0);
                    }

                    return null;
                } finally {
                    cursor.close();
                    // Unlike getAll, the query serves only this single run, so g() follows it
                    // directly.
                    query_final.g();
                }
            }
        }, continuation);
    }

    /**
     * Empty because every column maps directly to String or Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
