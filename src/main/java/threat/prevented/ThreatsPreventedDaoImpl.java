/*
 * Implements ThreatsPreventedDao on a RoomDatabase. insert binds the entity's three fields into an
 * INSERT OR IGNORE statement inside a transaction and runs it through CoroutinesRoom, which
 * resumes the continuation with Unit. getAll returns LiveData whose Callable reruns the full-table
 * query each time the invalidation tracker reports a change to threats_prevented. getAppName binds
 * one package name and yields the first matching app name, or null.
 */
package threat.prevented;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ThreatsPreventedDaoImpl implements ThreatsPreventedDao {
    private final RoomDatabase db;

    /**
     * Builds its statement from createQuery; bind fills placeholders 1 to 3 in column order.
     */
    private final EntityInsertionAdapter<ThreatPrevented> insertionAdapter;

    private final SharedSQLiteStatement updateAdapter;

    public ThreatsPreventedDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<ThreatPrevented>(db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that conflicts with a key, for example an existing id,
                // instead of replacing it or raising an error.
                return "INSERT OR IGNORE INTO `threats_prevented` (`threatPackageName`,`threatAppName`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSqliteStatement, ThreatPrevented threatsPreventedTable) {
                if (null == threatsPreventedTable.getThreatPackageName()) {
                    supportSqliteStatement.bindNull(1);
                } else {
                    supportSqliteStatement.bindString(1, threatsPreventedTable.getThreatPackageName());
                }

                if (null == threatsPreventedTable.getThreatAppName()) {
                    supportSqliteStatement.bindNull(2);
                } else {
                    supportSqliteStatement.bindString(2, threatsPreventedTable.getThreatAppName());
                }

                // Leaving id NULL lets the autoGenerate primary key be assigned by SQLite.
                if (null == threatsPreventedTable.getId()) {
                    supportSqliteStatement.bindNull(3);
                } else {
                    supportSqliteStatement.bindLong(3, threatsPreventedTable.getId());
                }
            }
        };
        // Reusable statement whose placeholder 1 is the new app name and placeholder 2 is the
        // package name to match.
        this.updateAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE threats_prevented SET threatAppName=? WHERE threatPackageName=?";
            }
        };
    }

    @Override
    public Object insert(final ThreatPrevented threatsPreventedTable, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped, so endTransaction in
                // finally rolls the insert back.
                ThreatsPreventedDaoImpl.this.db.beginTransaction();

                try {
                    ThreatsPreventedDaoImpl.this.insertionAdapter.insert(threatsPreventedTable);
                    ThreatsPreventedDaoImpl.this.db.setTransactionSuccessful();

                    return Unit.INSTANCE;
                } finally {
                    ThreatsPreventedDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<ThreatPrevented>> getAll() {
        // The query has no arguments and is shared across reruns of call. It is released only when
        // the Callable is finalized.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from threats_prevented", 0);
        // The table array tells the tracker which table changes rerun the query; false runs it
        // outside a transaction.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"threats_prevented"}, false, new Callable<List<ThreatPrevented>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<ThreatPrevented> call() throws Exception {
                Cursor cursor = DBUtil.query(ThreatsPreventedDaoImpl.this.db, query, false, null);

                try {
                    // Throws if a column is absent, rather than returning -1 and reading the wrong
                    // column.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "threatPackageName");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "threatAppName");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Capacity is preset to the row count, so the list does not grow while it is
                    // filled.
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

                        // The constructor takes only the names, so id is read and set separately.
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
    public Object getAppName(final String threatPackage, final Continuation<? super String> continuation) {

        // Acquired with room for one bound argument, the package name.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT threatAppName FROM threats_prevented WHERE threatPackageName=?", 1);

        if (null == threatPackage) {
            query.bindNull(1);
        } else {
            query.bindString(1, threatPackage);
        }

        final RoomSQLiteQuery query_final = query;

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();

        // false means no transaction. The cancellation signal lets a cancelled coroutine stop the
        // running query.
        return CoroutinesRoom.execute(this.db, false, cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                Cursor cursor = DBUtil.query(ThreatsPreventedDaoImpl.this.db, query_final, false, null);

                try {
                    // Example: no matching package means moveToFirst is false, so the result is
                    // null. A match whose app name is NULL also gives null.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {

                        return cursor.getString(0);
                    }

                    return null;
                } finally {
                    cursor.close();
                    // Released after its single run, unlike the getAll query, which lives as long
                    // as its Callable.
                    query_final.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list, so this DAO declares no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
