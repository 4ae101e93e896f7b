/*
 * Shows a password prompt and checks it when Enter is pressed, comparing the typed text with the
 * password held by the CycleManager singleton. A match hides the keyboard, opens the product tour
 * or the main sliding menu depending on a CycleManager setting, and finishes this screen. A
 * mismatch shows an error and empties the field, and the m_clearErrorOnEdit flag makes the next
 * keystroke remove that error. onStart reloads the settings file each time the screen becomes
 * visible, so the comparison uses the stored password.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

//Password Activity is responsible for checking the user authentication
public class PasswordActivity extends Activity {

    //Member Variables
    private EditText m_passwrdEditText;
    private TextView m_passwrdErrorText;
    /**
     * True only between a failed attempt and the next text change.
     */
    private boolean m_clearErrorOnEdit = false;
    private Resources m_res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_activity);
        // Fade animations for the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        m_res = getResources();

        //Set Fonts
        final Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");

        TextView txtPassword = (TextView) findViewById(R.id.password_text_view);
        txtPassword.setTypeface(face);

        m_passwrdErrorText = (TextView) findViewById(R.id.txt_error_message);
        m_passwrdErrorText.setTypeface(face);

        //Password Entry Definitions
        m_passwrdEditText = (EditText) findViewById(R.id.txt_edit_passwrd);
        // Tapping the field clears the hint, which a failed attempt sets.
        m_passwrdEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_passwrdEditText.setHint("");
                m_passwrdEditText.setTypeface(face);
            }

        });
        m_passwrdEditText.setTypeface(face);
        m_passwrdEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled, so one Enter press checks the password once rather
                // than again on key-up.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    //When enter key is pressed
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {

                        // An exact, case-sensitive comparison of the typed text with the saved
                        // value.
                        String strPassEntered = m_passwrdEditText.getText().toString();
                        String strPassSaved = CycleManager.getSingletonObject().getPassWord();

                        //Conditions for password validation
                        if (!(strPassSaved.equals(strPassEntered))) {

                            m_passwrdErrorText.setText(m_res.getString(R.string.passwrd_error_text));
                            m_passwrdEditText.setFocusable(true);
                            m_passwrdEditText.setHint(m_res.getString(R.string.passwrd_hint_text));
                            // Clearing the text fires onTextChanged while m_clearErrorOnEdit is
                            // still false, so the error message survives. Setting the flag
                            // afterwards makes the user's next edit clear it.
                            m_passwrdEditText.setText("");
                            m_clearErrorOnEdit = true;

                        } else {
                            //Move to Product Tour or Sliding Menu Activity
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden before leaving, so it is not left showing
                            // over the next screen.
                            imm.hideSoftInputFromWindow(m_passwrdEditText.getWindowToken(), 0);

                            // The CycleManager setting picks the product tour over the sliding
                            // menu.
                            if(CycleManager.getSingletonObject().getShowProductTour())
                            {
                                Intent intent = new Intent(PasswordActivity.this, ProductTourActivity.class);
                                startActivity(intent);
                            }
                            else {
                                Intent intent = new Intent(PasswordActivity.this, SlidingMenuActivity.class);
                                startActivity(intent);
                            }
                            // Removes this screen from the back stack, so Back from the next
                            // screen does not return to the prompt.
                            finish();
                        }
                    }
                }
                // Returning false leaves every key event, Enter included, to the field's normal
                // handling.
                return false;
            }
        });

        m_passwrdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Runs on every text change, but clears the error only once per failed attempt,
                // then resets the flag.
                if (m_clearErrorOnEdit) {
                    m_passwrdErrorText.setText("");
                    m_clearErrorOnEdit = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this screen and reloads the user settings so the saved
        // password is fresh.
        EasyTracker.getInstance(this).activityStart(this);
        //Gets the user data from the settings file
        CycleManager.getSingletonObject().readSettingsFromFile(this, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPause() {
        // Clears the sub-page navigation flag on CycleManager whenever this screen pauses.
        super.onPause();
        //Disable sub page navigate state
        CycleManager.getSingletonObject().setIsSubPageNavigate(false);
    }

}
