package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/********************************************************************************************************************************
 * class                : SplashActivity
 *********************************************************************************************************************************
 * Purpose              : Shows the splash screen and then opens the password, product tour or main screen.
 ***********************************************************************************************************************************/

public class SplashActivity extends Activity 
{
	private CycleManager  m_CycleManagerInstance;
	/*******************************************************************************************************************
     * Method          : onCreate
     ********************************************************************************************************************
     * Purpose         : This is called when the activity is launched.
     **/
     @Override
	public void onCreate(Bundle savedInstanceState) 
	{
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.splash_activity);
	  overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	  m_CycleManagerInstance = CycleManager.getSingletonObject();
	  m_CycleManagerInstance.readSettingsFromFile(this, false);

	  // Font Added
	  Typeface m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
	  TextView txtSplash = (TextView) findViewById(R.id.splash_text_view);
	  txtSplash.setTypeface(m_face);
	          
	  // set true for password activity
	  if (m_CycleManagerInstance.getPassWordEnabled()) 
		  m_CycleManagerInstance.setShowPassword(true);
	          
	  // With a password enabled, ShowPassword is set true before the next screen starts.
	  // SlidingMenuActivity.onResume then opens the password screen even when the product tour
	  // branch is skipped.
	  startApp();
	}

	/*******************************************************************************************************************
     * Method          : startApp
     ********************************************************************************************************************
     * Purpose         : A thread waits one second and then starts the next screen. If the product tour flag is set,
                         the PasswordActivity (password enabled) or the ProductTourActivity is started, else the
                         SlidingMenuActivity. The current activity is finished.
     **/
        public void startApp() 
        {
          // The one-second wait runs off the main thread, and the next activity is started from
          // this thread.
          Thread splashThread = new Thread() 
          {
        	  @Override
        	  public void run() 
        	  {
        		  try 
        		  {
        			  sleep(1000);
        		  } 
        		  catch (InterruptedException e) 
        		  {
        			  // Returning from the catch still runs the finally block, so an interrupted
        			  // wait still starts the next screen, only sooner.
        			  return;
        		  } 
        		  finally 
        		  {
        			  // Check the flag for the first time Open
        			  if (m_CycleManagerInstance.getShowProductTour()) 
        			  {
        				  // if Pass word is enabled then navigate to password activity
        				  if (m_CycleManagerInstance.getPassWordEnabled()) 
        				  {
        					  Intent intent = new Intent(SplashActivity.this, PasswordActivity.class);
        					  SplashActivity.this.startActivity(intent);
        				  }
        				  else 
        				  {
        					  Intent intent = new Intent(SplashActivity.this, ProductTourActivity.class);
        					  SplashActivity.this.startActivity(intent);
    					  }
        			  }
        			  else 
        			  {
        				  // With the product tour flag clear, the main screen opens directly
        				  // whether or not a password is enabled. Its onResume then asks for the
        				  // password.
        				  Intent i = new Intent(SplashActivity.this, SlidingMenuActivity.class);
        				  startActivity(i);
        			  }
					  // The splash finishes in every branch, so pressing back on the next screen
					  // does not return to it.
					  finish();
    			  }
                }
            };
          splashThread.start();
        }
}
