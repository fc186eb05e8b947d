package behaviour;

import android.database.Cursor;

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
 * BehaviourDao over the behavioural_detection table.
 */
public final class BehaviourDaoImpl implements BehaviourDao {

   private final w_2 database;

   private final k_2<BehaviouralDetection> insertionAdapter;

   private final g0_2 deleteByPackageStatement;

   private final g0_2 deleteAllStatement;

   public BehaviourDaoImpl(w_2 roomDatabase) {
      this.database = roomDatabase;
      this.insertionAdapter = new k_2<BehaviouralDetection>(roomDatabase) {
         @Override
         public String e() {
            // With INSERT OR REPLACE, a conflicting row is overwritten instead of failing. Bind
            // indexes 1 to 4 must follow this column order.
            return "INSERT OR REPLACE INTO `behavioural_detection` (`packageName`,`code`,`type`,`id`) VALUES (?,?,?,?)";
         }

         @Override
         public void i(n_2 statement, BehaviouralDetection behaviouralDetection) {
            // Nullable fields are checked first, because intValue on a null code or type would
            // throw.
            if (behaviouralDetection.getPackageName() == null) {
               statement.L0(1);
            } else {
               statement.H(1, behaviouralDetection.getPackageName());
            }
            if (behaviouralDetection.getCode() == null) {
               statement.L0(2);
            } else {
               statement.d0(2, behaviouralDetection.getCode().intValue());
            }
            if (behaviouralDetection.getType() == null) {
               statement.L0(3);
            } else {
               statement.d0(3, behaviouralDetection.getType().intValue());
            }
            if (behaviouralDetection.getRowId() == null) {
               statement.L0(4);
            } else {
               statement.d0(4, behaviouralDetection.getRowId());
            }
         }
      };
      this.deleteByPackageStatement = new g0_2(roomDatabase) {
         @Override
         public String e() {
            return "DELETE from behavioural_detection where packageName = ?";
         }
      };
      this.deleteAllStatement = new g0_2(roomDatabase) {
         @Override
         public String e() {
            return "DELETE from behavioural_detection";
         }
      };
   }

   @Override
   public LiveData<List<BehaviouralDetection>> getAll() {
      final a0_2 query = a0_2.c("SELECT * from behavioural_detection", 0);
      return this.database.m().e(new String[]{"behavioural_detection"}, false, new Callable<List<BehaviouralDetection>>() {
         @Override
         protected void finalize() {
            query.g();
         }

         @Override
         public List<BehaviouralDetection> call() throws Exception {
            Cursor cursor = b_2.c(BehaviourDaoImpl.this.database, query, false, null);
            try {
               // Columns are looked up by name, so the loop does not depend on the column order of
               // SELECT *.
               int packageNameIndex = a_2.e(cursor, "packageName");
               int codeIndex = a_2.e(cursor, "code");
               int typeIndex = a_2.e(cursor, "type");
               int idIndex = a_2.e(cursor, "id");
               // An empty table gives an empty list, never null.
               List<BehaviouralDetection> list = new ArrayList<>(cursor.getCount());
               while (cursor.moveToNext()) {
                  Integer type = null;
                  String packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                  Integer code = cursor.isNull(codeIndex) ? null : Integer.valueOf(cursor.getInt(codeIndex));
                  if (!cursor.isNull(typeIndex)) {
                     type = Integer.valueOf(cursor.getInt(typeIndex));
                  }
                  // The constructor does not take rowId, so it is set afterwards; a null id stays
                  // null.
                  BehaviouralDetection behaviouralDetection = new BehaviouralDetection(packageName, code, type);
                  behaviouralDetection.setRowId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                  list.add(behaviouralDetection);
               }
               return list;
            } finally {
               // The cursor is closed in finally, even when reading a row throws.
               cursor.close();
            }
         }
      });
   }

   @Override
   public Object insert(final BehaviouralDetection behaviouralDetection, d_2<? super t_2> cont) {
      return f_2.b(this.database, true, new Callable<t_2>() {
         @Override
         public t_2 call() throws Exception {
            // i sits in finally, so it always follows e. E is reached only if the insert did not
            // throw.
            BehaviourDaoImpl.this.database.e();
            try {
               BehaviourDaoImpl.this.insertionAdapter.k(behaviouralDetection);
               BehaviourDaoImpl.this.database.E();
               return t_2.a;
            } finally {
               BehaviourDaoImpl.this.database.i();
            }
         }
      }, cont);
   }

   @Override
   public Object deleteAll(final d_2<? super t_2> cont) {
      return f_2.b(this.database, true, new Callable<t_2>() {
         @Override
         public t_2 call() throws Exception {
            // The statement is handed back with h in finally, after i, on both success and
            // failure.
            n_2 statement = BehaviourDaoImpl.this.deleteAllStatement.b();
            BehaviourDaoImpl.this.database.e();
            try {
               statement.M();
               BehaviourDaoImpl.this.database.E();
               return t_2.a;
            } finally {
               BehaviourDaoImpl.this.database.i();
               BehaviourDaoImpl.this.deleteAllStatement.h(statement);
            }
         }
      }, cont);
   }

   @Override
   public Object deleteByPackageName(final String packageName, final d_2<? super t_2> cont) {
      return f_2.b(this.database, true, new Callable<t_2>() {
         @Override
         public t_2 call() throws Exception {
            // The parameter is bound before e is called, and the statement is returned with h
            // after i in every case.
            n_2 statement = BehaviourDaoImpl.this.deleteByPackageStatement.b();
            String value = packageName;
            if (value == null) {
               statement.L0(1);
            } else {
               statement.H(1, value);
            }
            BehaviourDaoImpl.this.database.e();
            try {
               statement.M();
               BehaviourDaoImpl.this.database.E();
               return t_2.a;
            } finally {
               BehaviourDaoImpl.this.database.i();
               BehaviourDaoImpl.this.deleteByPackageStatement.h(statement);
            }
         }
      }, cont);
   }

   /**
    * Always empty for this DAO.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
