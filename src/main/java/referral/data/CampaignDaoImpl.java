/*
 * Room data-access class that keeps referral campaigns, their share links and per-referral reward
 * counts in the Campaigns, Links and Rewards tables. Prebuilt insert and update adapters turn
 * entities into bound SQL. Each write runs in its own transaction, and the remove* methods that
 * call RewardsStorage.RewardsUtils wrap all of that helper's work in one transaction. The read
 * methods return a single row, a list or a sum, either once on the calling thread or as LiveData
 * that re-runs whenever a table it reads changes. getLink and observeLink share one query that
 * picks a link whose code has not reached its campaign's limits.
 */
package referral.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.referral.Campaign;
import app.referral.Link;
import app.referral.Rewards;

/**
 * All statements go through the single RoomDatabase passed to the constructor, so every method
 * here shares that database's transaction and invalidation state.
 */
public final class CampaignDaoImpl implements RewardsStorage {
  private final RoomDatabase db;

  /**
   * Insert adapters use INSERT OR IGNORE, so a row whose key already exists is skipped without an
   * error and the stored row stays as it was.
   */
  private final EntityInsertionAdapter<Campaign> __insertionAdapterOfCampaign;

  private final EntityInsertionAdapter<Link> __insertionAdapterOfLink;

  private final EntityInsertionAdapter<Rewards> __insertionAdapterOfRewards;

  /**
   * Update adapters use UPDATE OR ABORT keyed on each table's key columns; a constraint conflict
   * aborts the statement and throws instead of replacing rows.
   */
  private final EntityDeletionOrUpdateAdapter<Campaign> __updateAdapterOfCampaign;

  private final EntityDeletionOrUpdateAdapter<Link> __updateAdapterOfLink;

  private final EntityDeletionOrUpdateAdapter<Rewards> __updateAdapterOfRewards;

  /**
   * Shared statement for clear(), compiled once and handed out by acquire/release so repeated
   * calls reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Adapters are built once per instance; each bind method maps getters to the numbered
   * placeholders of its createQuery, so column order in the SQL and bind indexes must change
   * together.
   */
  public CampaignDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCampaign = new EntityInsertionAdapter<Campaign>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Campaigns` (`campaign_id`,`code_limit`,`share_limit`,`applied_rewards`,`source_reward`,`guest_reward`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Campaign value) {
        // Nullable strings are bound as SQL NULL rather than passed to bindString, so a null id
        // reaches the database as NULL.
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        stmt.bindLong(2, value.getCodeLimit());
        stmt.bindLong(3, value.getShareLimit());
        stmt.bindLong(4, value.getAppliedRewards());
        if (value.getSourceReward() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceReward());
        }
        if (value.getGuestReward() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGuestReward());
        }
      }
    };
    this.__insertionAdapterOfLink = new EntityInsertionAdapter<Link>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Links` (`url`,`campaign_id`,`code`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Link value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getCampaignId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCampaignId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
      }
    };
    this.__insertionAdapterOfRewards = new EntityInsertionAdapter<Rewards>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Rewards` (`campaign_id`,`referral_id`,`count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rewards value) {
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        if (value.getReferralId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReferralId());
        }
        stmt.bindLong(3, value.getCount());
      }
    };
    this.__updateAdapterOfCampaign = new EntityDeletionOrUpdateAdapter<Campaign>(__db) {
      @Override
      public String createQuery() {
        // Setting campaign_id to its own value and matching on it again means only the row with
        // the same id changes; a campaign not yet stored updates nothing.
        return "UPDATE OR ABORT `Campaigns` SET `campaign_id` = ?,`code_limit` = ?,`share_limit` = ?,`applied_rewards` = ?,`source_reward` = ?,`guest_reward` = ? WHERE `campaign_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Campaign value) {
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        stmt.bindLong(2, value.getCodeLimit());
        stmt.bindLong(3, value.getShareLimit());
        stmt.bindLong(4, value.getAppliedRewards());
        if (value.getSourceReward() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceReward());
        }
        if (value.getGuestReward() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGuestReward());
        }
        // Placeholder 7 is the WHERE key, bound from the same getter as placeholder 1; the update
        // finds rows by the entity's current id.
        if (value.getCampaignId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCampaignId());
        }
      }
    };
    this.__updateAdapterOfLink = new EntityDeletionOrUpdateAdapter<Link>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Links` SET `url` = ?,`campaign_id` = ?,`code` = ? WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Link value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getCampaignId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCampaignId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
      }
    };
    this.__updateAdapterOfRewards = new EntityDeletionOrUpdateAdapter<Rewards>(__db) {
      @Override
      public String createQuery() {
        // Rewards rows are keyed by the pair campaign_id and referral_id, both bound a second time
        // as placeholders 4 and 5 for the WHERE clause.
        return "UPDATE OR ABORT `Rewards` SET `campaign_id` = ?,`referral_id` = ?,`count` = ? WHERE `campaign_id` = ? AND `referral_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rewards value) {
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        if (value.getReferralId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReferralId());
        }
        stmt.bindLong(3, value.getCount());
        if (value.getCampaignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCampaignId());
        }
        if (value.getReferralId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferralId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Campaigns";
      }
    };
  }

  /**
   * Reads every campaign_id in table order; a NULL id becomes a null list entry, and an empty
   * table gives an empty list.
   */
  @Override
  public List<String> getStoredIds() {
    final String _sql = "SELECT campaign_id FROM Campaigns";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if called inside a suspending transaction, where a blocking query could
    // deadlock.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Pre-sizing to the cursor's row count avoids regrowing the list while rows are copied.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's pool, so it must happen after the cursor is
      // closed and never before.
      _statement.release();
    }
  }

  /**
   * Writes the given links through the update adapter, matching each by url; links with no stored
   * row are left out and nothing is inserted.
   */
  @Override
  public void storeLinks(final List<Link> links) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfLink.handleMultiple(links);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns LiveData holding SUM(count) of Rewards rows whose campaign_id equals the argument; it
   * is recomputed each time the Rewards table is invalidated.
   */
  @Override
  public LiveData<Integer> observeCount(final String referralId) {
    final String _sql = "SELECT SUM(count) FROM Rewards WHERE campaign_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (referralId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referralId);
    }
    return db.getInvalidationTracker().createLiveData(new String[] {"Rewards"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // SUM over no matching rows yields NULL, which the LiveData emits as null rather than
            // zero.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused on every re-run of call(), so it is released only when this
      // callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs RewardsUtils.retainLinks with this DAO inside one transaction; DAO calls the helper makes
   * on this thread join it, so they commit or roll back together.
   */
  @Override
  public void removeLinks(final List<Link> invalidLinks) {
    db.beginTransaction();
    try {
      RewardsStorage.RewardsUtils.retainLinks(CampaignDaoImpl.this, invalidLinks);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Deletes every row of Campaigns; the shared statement is acquired before the transaction and
   * released in finally so it returns for reuse even if the delete throws.
   */
  @Override
  public void clear() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Deletes every campaign whose id is not in the given list.
  @Override
  public void storeCampaignIds(final List<String> campaignIds) {
    db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Campaigns WHERE campaign_id NOT IN (");
    // Example: ids ["a","b"] build "DELETE FROM Campaigns WHERE campaign_id NOT IN (?,?)", with
    // "a" bound at 1 and "b" at 2.
    final int _inputSize = campaignIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : campaignIds) {
      // A null id is bound as NULL; under SQL rules NOT IN against a list holding NULL is never
      // true, so then no campaign is deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the first row the query yields, or null when none match; with no ORDER BY, which of
   * several qualifying links comes first is up to SQLite.
   */
  @Override
  public Link getLink() {
    // A link qualifies when its campaign's applied_rewards is below 3 and its code is not a
    // referral_id whose Rewards count has reached the campaign's share_limit. Example: share_limit
    // 5, applied_rewards 1, Rewards row for "X" with count 5: a link coded "X" is skipped, one
    // coded "Y" is returned. If the subquery yields a NULL referral_id, NOT IN matches no link.
    final String _sql = "SELECT Links.* FROM Links "
            + "INNER JOIN Campaigns ON Links.campaign_id = Campaigns.campaign_id "
            + " WHERE Links.code NOT IN ("
            + "SELECT Rewards.referral_id FROM Rewards "
            + "INNER JOIN Campaigns ON Rewards.campaign_id = Campaigns.campaign_id "
            + "WHERE Rewards.count >= Campaigns.share_limit OR Campaigns.applied_rewards >= 3"
            + ") "
            + "AND Campaigns.applied_rewards < 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    Link _result = null;
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are looked up by name because the query selects Links.*, and a missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaign_id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      if (_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpCampaignId;
        if (_cursor.isNull(_cursorIndexOfCampaignId)) {
          _tmpCampaignId = null;
        } else {
          _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result = new Link(_tmpUrl,_tmpCampaignId,_tmpCode);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts reward rows in one transaction; rows whose key already exists are ignored, so existing
   * counts are not overwritten.
   */
  @Override
  public void storeRewards(final List<Rewards> rewards) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfRewards.insert(rewards);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Runs RewardsUtils.retainRewards with this DAO inside one transaction, so its DAO calls on this
   * thread commit or roll back together.
   */
  @Override
  public void removeRewards(final List<Rewards> rewards) {
    db.beginTransaction();
    try {
      RewardsStorage.RewardsUtils.retainRewards(CampaignDaoImpl.this, rewards);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Updates each given Rewards row matched by campaign_id and referral_id; nothing is deleted and
   * unmatched rows are skipped.
   */
  @Override
  public void removeRewardsByStatus(final List<Rewards> campaigns) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfRewards.handleMultiple(campaigns);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * LiveData form of getLink's query, holding null when no link qualifies.
   */
  @Override
  public LiveData<Link> observeLink() {
    final String _sql = "SELECT Links.* FROM Links "
            + "INNER JOIN Campaigns ON Links.campaign_id = Campaigns.campaign_id "
            + " WHERE Links.code NOT IN ("
            + "SELECT Rewards.referral_id FROM Rewards "
            + "INNER JOIN Campaigns ON Rewards.campaign_id = Campaigns.campaign_id "
            + "WHERE Rewards.count >= Campaigns.share_limit OR Campaigns.applied_rewards >= 3"
            + ") "
            + "AND Campaigns.applied_rewards < 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All three tables are watched because the query reads Links, Campaigns and Rewards; a change
    // to any of them re-runs it.
    return db.getInvalidationTracker().createLiveData(new String[] {"Links","Campaigns","Rewards"}, false, new Callable<Link>() {
      @Override
      public Link call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaign_id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final Link _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpCampaignId;
            if (_cursor.isNull(_cursorIndexOfCampaignId)) {
              _tmpCampaignId = null;
            } else {
              _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
            }
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _result = new Link(_tmpUrl,_tmpCampaignId,_tmpCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Updates the given campaigns by campaign_id through the update adapter; no rows are removed or
   * inserted.
   */
  @Override
  public void removePendingCampaigns(final List<Campaign> campaigns) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfCampaign.handleMultiple(campaigns);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Inserts the given links with INSERT OR IGNORE, so a link whose url is already stored keeps its
   * old row.
   */
  @Override
  public void removeLinksByStatus(final List<Link> driverIntents) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfLink.insert(driverIntents);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Same sum as observeCount, computed once on the calling thread; the argument is matched against
   * campaign_id.
   */
  @Override
  public int countByName(final String referralId) {
    final String _sql = "SELECT SUM(count) FROM Rewards WHERE campaign_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (referralId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referralId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns exactly one row, so the first branch runs;
      // unlike observeCount, this does not check the column for NULL before getInt.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs RewardsUtils.processCampaigns with this DAO inside one transaction, so all of its work on
   * this thread commits together or not at all.
   */
  @Override
  public void removeCampaigns(final List<Campaign> campaigns) {
    db.beginTransaction();
    try {
      RewardsStorage.RewardsUtils.processCampaigns(CampaignDaoImpl.this, campaigns);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Inserts campaigns in one transaction; a campaign whose id is already stored is ignored and
   * keeps its current limits and rewards.
   */
  @Override
  public void storeCampaigns(final List<Campaign> rewards) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfCampaign.insert(rewards);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns an empty list: this class declares no other classes it depends on.
   */
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
