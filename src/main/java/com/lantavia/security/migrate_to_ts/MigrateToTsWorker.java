package com.lantavia.security.migrate_to_ts;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ServiceLocator;

/**
 * Checks whether the user can move to the TS trial and, if so, starts the migration (notification,
 * reminder and removal jobs). The trial code is only tried in dry-run mode here.
 */
public class MigrateToTsWorker extends Worker {

    public MigrateToTsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!ServiceLocator.getPreferences().isMigrationEnabled()) {
            return Result.success();
        }
        MigrateToTsRepository repository = MigrateToTsRepository.INSTANCE;
        if (repository.isTsAvailable() && repository.isMigrationEligible() && repository.isTrialCodeApplied()) {
            repository.startMigration(getApplicationContext());
        }
        return Result.success();
    }
}
