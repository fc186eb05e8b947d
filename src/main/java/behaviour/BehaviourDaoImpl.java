/*
 * Implements the DAO over Room. The constructor prepares one insertion adapter and two reusable
 * delete statements bound to the database, and each method either builds LiveData or hands a
 * Callable to CoroutinesRoom. Writes run inside an explicit transaction that is marked successful
 * only after the statement runs, so an exception rolls the change back. Pooled statements are
 * released after the transaction ends. Reads map each cursor row to a BehaviouralDetection and
 * keep SQL NULLs as Java nulls.
 */
package behaviour;

import android.database.Cursor;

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

public final class BehaviourDaoImpl implements BehaviourDao {

   private final RoomDatabase database;

   private final EntityInsertionAdapter<BehaviouralDetection> insertionAdapter;

   private final SharedSQLiteStatement deleteByPackageStatement;

   private final SharedSQLiteStatement deleteAllStatement;

   public BehaviourDaoImpl(RoomDatabase roomDatabase) {
      this.database = roomDatabase;
      // INSERT OR REPLACE means a row whose id already exists is overwritten instead of causing a
      // conflict error.
      this.insertionAdapter = new EntityInsertionAdapter<BehaviouralDetection>(roomDatabase) {
         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `behavioural_detection` (`packageName`,`code`,`type`,`id`) VALUES (?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, BehaviouralDetection behaviouralDetection) {
            if (behaviouralDetection.getPackageName() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, behaviouralDetection.getPackageName());
            }
            if (behaviouralDetection.getCode() == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, behaviouralDetection.getCode().intValue());
            }
            if (behaviouralDetection.getType() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, behaviouralDetection.getType().intValue());
            }
            if (behaviouralDetection.getRowId() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, behaviouralDetection.getRowId());
            }
         }
      };
      // Shared statements are compiled once and reused; every acquire must be paired with a
      // release so the next caller can take the statement.
      this.deleteByPackageStatement = new SharedSQLiteStatement(roomDatabase) {
         @Override
         public String createQuery() {
            return "DELETE from behavioural_detection where packageName = ?";
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
         @Override
         public String createQuery() {
            return "DELETE from behavioural_detection";
         }
      };
   }

   @Override
   public LiveData<List<BehaviouralDetection>> getAll() {
      // Query with zero bind arguments. It is released in finalize rather than after the first run
      // because the LiveData can call the Callable again each time the table changes.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from behavioural_detection", 0);
      // Observes only the behavioural_detection table; false means the query runs outside a
      // transaction.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"behavioural_detection"}, false, new Callable<List<BehaviouralDetection>>() {
         @Override
         protected void finalize() {
            query.release();
         }

         @Override
         public List<BehaviouralDetection> call() throws Exception {
            Cursor cursor = DBUtil.query(BehaviourDaoImpl.this.database, query, false, null);
            try {
               int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
               int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
               int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
               int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
               // Sized from the row count up front; an empty table yields an empty list, not null.
               List<BehaviouralDetection> list = new ArrayList<>(cursor.getCount());
               while (cursor.moveToNext()) {
                  Integer type = null;
                  String packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                  Integer code = cursor.isNull(codeIndex) ? null : Integer.valueOf(cursor.getInt(codeIndex));
                  if (!cursor.isNull(typeIndex)) {
                     type = Integer.valueOf(cursor.getInt(typeIndex));
                  }
                  BehaviouralDetection behaviouralDetection = new BehaviouralDetection(packageName, code, type);
                  // The id column is not a constructor parameter, so it is set after construction.
                  behaviouralDetection.setRowId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                  list.add(behaviouralDetection);
               }
               return list;
            } finally {
               // Closing in finally frees the cursor even when a column lookup throws.
               cursor.close();
            }
         }
      });
   }

   @Override
   public Object insert(final BehaviouralDetection behaviouralDetection, Continuation<? super Unit> cont) {
      // true asks Room to run the Callable on its transaction executor. The return value is either
      // Unit or a suspension marker for the coroutine.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            BehaviourDaoImpl.this.database.beginTransaction();
            try {
               BehaviourDaoImpl.this.insertionAdapter.insert(behaviouralDetection);
               BehaviourDaoImpl.this.database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               BehaviourDaoImpl.this.database.endTransaction();
            }
         }
      }, cont);
   }

   @Override
   public Object deleteAll(final Continuation<? super Unit> cont) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = BehaviourDaoImpl.this.deleteAllStatement.acquire();
            BehaviourDaoImpl.this.database.beginTransaction();
            try {
               // Deletes every row. Because the transaction is marked successful only after this
               // line, a failure leaves the table unchanged.
               statement.executeUpdateDelete();
               BehaviourDaoImpl.this.database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               BehaviourDaoImpl.this.database.endTransaction();
               // Released after endTransaction, so the statement returns to the shared slot on
               // both success and failure.
               BehaviourDaoImpl.this.deleteAllStatement.release(statement);
            }
         }
      }, cont);
   }

   @Override
   public Object deleteByPackageName(final String packageName, final Continuation<? super Unit> cont) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = BehaviourDaoImpl.this.deleteByPackageStatement.acquire();
            String value = packageName;
            // Binding NULL gives packageName = NULL, which SQL never treats as true, so a null
            // name deletes nothing.
            if (value == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value);
            }
            BehaviourDaoImpl.this.database.beginTransaction();
            try {
               statement.executeUpdateDelete();
               BehaviourDaoImpl.this.database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               BehaviourDaoImpl.this.database.endTransaction();
               BehaviourDaoImpl.this.deleteByPackageStatement.release(statement);
            }
         }
      }, cont);
   }

   /**
    * Empty list: the table's columns need no type converters.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
