/*
 * Supplies the signed-in user's name, email and avatar to callers, and republishes account changes
 * from the broadcaster as AccountState.Loaded events. getAccountInfo answers from the values
 * stored by LoginUtils when LoginManager's last update is less than a day old. Otherwise it checks
 * LoginManager's last response code on the IO dispatcher and reports success or a mapped error on
 * Main. Broadcaster changes reach EventSender only after registerObserver has been called.
 */
package app.account

import app.events2.EventBroadcaster
import app.logging.EpaasLogger
import app.modules.ActivationError
import app.modules.ActivationErrorMapper
import app.modules.CommandResult
import app.modules.SdkError
import com.bd.android.connect.login.LoginManager
import com.bd.android.connect.login.LoginUtils
import time.Clock
import event.EventSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

object AccountInfoProvider {

    /**
     * A single observer instance is kept, so every registration adds this same listener object.
     */
    private val accountInfoListener = EventBroadcaster.Observer { name, email, avatar ->
        notifyAccountChanged(name, email, avatar)
    }

    private fun notifyAccountChanged(name: String, email: String, avatar: String) {
        EpaasLogger.INSTANCE.logVerbose("AccountInfo Changed")
        EventSender.INSTANCE.send(AccountState.Loaded(AccountInfo(name, email, avatar)))
    }

    fun getAccountInfo(
        callback: (commandResult: CommandResult<AccountInfo, SdkError>) -> Unit,
        forceNetworkRefresh: Boolean = false
    ) {
        // Being logged out stops both the cached and the IO path, and the callback receives
        // NotLoggedIn synchronously on the caller's thread.
        if (!LoginUtils.isLoggedIn()) {
            callback(CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE))
            return
        }

        val latestTime: Long = Clock.now() - LoginManager.getInstance().lastUpdateTime
        // toHours truncates, so an age of 23h59m gives 23 and still counts as fresh, while an age
        // of 30h gives 30 and takes the IO path.
        val hours = TimeUnit.MILLISECONDS.toHours(latestTime)
        val oneDay = 24

        // Cached data younger than 24h and no forced refresh: answer immediately from the stored values
        if (hours < oneDay && !forceNetworkRefresh) {
            // This branch calls back synchronously on the calling thread, unlike the IO path,
            // which switches to Main before calling back.
            callback(
                CommandResult.CommandResultValue(
                    AccountInfo(
                        LoginUtils.getName(),
                        LoginUtils.getEmail(),
                        LoginUtils.getProfileIconUrl()
                    )
                )
            )
            return
        }

        // Network path (cache expired or forceNetworkRefresh) → runs on IO
        CoroutineScope(Dispatchers.IO).launch {
            // No request is made here: the outcome depends on the code LoginManager recorded from
            // its last exchange, and a 200 returns the stored LoginUtils values.
            val code = LoginManager.getInstance().lastResponseCode
            if (code == HttpURLConnection.HTTP_OK) {
                withContext(Dispatchers.Main) {
                    callback(
                        CommandResult.CommandResultValue(
                            AccountInfo(
                                LoginUtils.getName(),
                                LoginUtils.getEmail(),
                                LoginUtils.getProfileIconUrl()
                            )
                        )
                    )
                }
            } else {
                // A code the mapper recognises becomes ServerError, and a null from the mapper
                // falls back to HttpError carrying the raw code.
                val partnerError = ActivationErrorMapper.fromCode(code)
                withContext(Dispatchers.Main) {
                    if (partnerError != null) {
                        callback(CommandResult.Failure(ActivationError.ServerError(partnerError)))
                    } else {
                        callback(CommandResult.Failure(ActivationError.HttpError(code)))
                    }
                }
            }
        }
    }

    /**
     * Adds the shared listener, so later broadcaster changes are forwarded through
     * notifyAccountChanged.
     */
    fun registerObserver() {
        EpaasLogger.INSTANCE.logVerbose("Registering account info status observer")
        EventBroadcaster.INSTANCE.addObserver(accountInfoListener)
    }
}
