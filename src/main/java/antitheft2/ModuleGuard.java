/*
 * Decides, before a module opens, whether to ask for the app-lock PIN: dispatch either shows
 * CheckPasswordDialog with the listener or calls listener.onFinished at once. Without a PIN it
 * never prompts.
 */
package antitheft2;

import androidx.fragment.app.FragmentManager;

import com.lantavia.security.BDApplication;

import accessibility.CheckPasswordDialog;

import app.ServiceLocator;

import app.applock.AppLockClient;

public class ModuleGuard implements ConfigureRequester
{
	/**
	 * FragmentManager passed to every CheckPasswordDialog.show2 call.
	 */
	private FragmentManager context;

	public ModuleGuard( FragmentManager context )
	{
		this.context = context;
	}

	@Override
	public void dispatch( boolean alwaysCheck, final ConfigureCallback listener, int moduleID )
	{
		// these modules are only guarded when the preference for them is on
		boolean moduleGuard = false;
		if (moduleID == 64 || moduleID == 128 || moduleID == 256 || moduleID == 512 || moduleID == 1024 || moduleID == 1984 || moduleID == 524288) {
			moduleGuard = true;
		}

		if( AppLockClient.isPinSet() ) {
			// alwaysCheck bypasses both the preference and the ready flag. Example: with a PIN set
			// and alwaysCheck false, moduleID 64 with protection off finishes at once.
			if( alwaysCheck ) {
				CheckPasswordDialog.show2( context, listener, moduleID );
			}
			else if( moduleGuard )
			{
				if( ServiceLocator.getPreferences().isModuleProtectionEnabled() && BDApplication.instance.ready ) {
					CheckPasswordDialog.show2( context, listener, moduleID );
				}
				else {
					listener.onFinished();
				}
			}
			else {
				if( BDApplication.instance.ready ) {
					CheckPasswordDialog.show2( context, listener, moduleID );
				}
				else {
					listener.onFinished();
				}
			}
		}
		else {
			listener.onFinished();
		}
	}

}
