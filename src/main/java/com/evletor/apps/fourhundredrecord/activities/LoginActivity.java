package com.evletor.apps.fourhundredrecord.activities;

import timber.log.Timber;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.FormatUtils;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity {
    // UI references.
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private View loginFormView;
    private View progressView;
    private TextView forgotPasswordButton;
    private TextView contactButton;

    /**
     * When the Back button is pressed, transition back with the exit animation
     */
    @Override
    public void onBackPressed() {
        Timber.d("LoginActivity::onBackPressed:: activity onBackPressed called");
        super.onBackPressed();
        // The transition override goes after super.onBackPressed(), once the Activity has started
        // finishing, so this animation replaces the default exit animation.
        overridePendingTransitionExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Load the background image into the activity
        loadBackground();

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_login));
        setSupportActionBar(toolbar);

        // Enable the home button with the close icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_vector_close);

        // Set up the login form.
        emailField = findViewById(R.id.email);
        forgotPasswordButton = findViewById(R.id.forgot_password_button);
        contactButton = findViewById(R.id.contact_management);

        passwordField = findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // R.id.login is the IME action set on the password field. IME_NULL is what a
                // hardware Enter key reports, so both paths submit the form.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                // Returning false lets the system handle any other editor action as it normally
                // would.
                return false;
            }
        });

        Button signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        loginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        // Set the listener for when the forgot password button is clicked
        forgotPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        // Set the listener for when the contact button is clicked
        contactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String buildingEmail = "services@building.example";
                String managerEmail = "info@manager.example";
                String[] emailList = new String[]{buildingEmail, managerEmail};

                // The contact action passes two recipient addresses and one further address to the
                // helper, which builds the message.
                FormatUtils.emailContact("info@tower.example", LoginActivity.this, emailList);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("Option Item was selected");
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Timber.d("Option Home.. Proceed to the main activity");
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Attempts to log in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            Timber.e("LoginActivity:attemptLogin:: Password view is empty");
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            Timber.e("LoginActivity:attemptLogin:: Password view is too short");
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            Timber.e("LoginActivity:attemptLogin:: username view is empty");
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!isUsernameValid(email)) {
            Timber.e("LoginActivity:attemptLogin:: username view has empty/white space");
            emailField.setError(getString(R.string.error_invalid_username_space));
            focusView = emailField;
            cancel = true;
        }

        // When both fields fail, the email error is the one that gets focus, because the email
        // check runs after the password check and overwrites focusView.
        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            logIn(email, password);
        }
    }

    /**
     * Loads the background image into its ImageView
     */
    private void loadBackground() {
        // Load the background image into the activity
        ImageView bgImage = findViewById(R.id.img_main_bg);
        // The image is loaded asynchronously into the ImageView, so the layout is drawn before the
        // background appears.
        Glide.with(this).load(R.drawable.fourhunderdbg).centerCrop().into(bgImage);
    }

    /**
     * Shows the Forgot Password Dialog box. User will be able to enter their email which will be used to request
     * a password reset
     */
    private void showForgotPasswordDialog() {

        Timber.d("LoginActivity:showForgotPasswordDialog:: showForgotPasswordDialog() called");
        // Build the dialog; it can't be dismissed by tapping outside of it
        LayoutInflater dialogInflator = this.getLayoutInflater();
        // The view is inflated with a null root because the AlertDialog supplies its own parent
        // when setView is called.
        View dialogView = dialogInflator.inflate(R.layout.dialog_reset_password, null);

        // Get the email EditText
        final EditText resetEmailField = dialogView.findViewById(R.id.txt_emailforpassword);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView);

        // On pressing a positive button, hide the keyboard and start the password reset procedure
        dialog.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {

                // Get the email from the EditText
                String emailToVerify = resetEmailField.getText().toString();
                // Validation and the reset request happen before the dialog is dismissed. An
                // invalid email only shows a toast, and the dialog does not reopen.
                verifyEmailThenReset(emailToVerify);

                // Once we push the reset button hide the keyboard
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the login form's window token. If the form view was
                // never found, this step is skipped.
                if (loginFormView != null) {
                    imm.hideSoftInputFromWindow(loginFormView.getWindowToken(), 0);
                }

                dialog.dismiss();
            }
        });
        // On cancellation just dismiss the dialog
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                dialog.dismiss();
            }
        });
        // The dialog can only be closed with Reset or Cancel, not by tapping outside it or
        // pressing Back.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Trigger the user login. If the login succeeds and there is no error then show the user that they have logged in.
     * IF there is an error, display the failure message to give the user a chance to correct their error.
     *
     * @param username Username of the user. For this app, username is also their email address
     * @param password Password of the user.
     */
    private void logIn(String username, String password) {

        // The callback runs after the request finishes, so the Activity may already be finishing
        // when it fires.
        ParseUser.logInInBackground(username, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null) {
                    // Hooray! The user is logged in.
                    Timber.d("LoginActivity::login: login success");

                    Toast.makeText(getApplicationContext(), "You're now logged in!", Toast.LENGTH_LONG).show();

                    Intent unlockIntent = new Intent();
                    unlockIntent.putExtra("userAuthenticated", true);
                    // The caller reads "userAuthenticated" from this result. It has to be set
                    // before the Activity finishes, or the caller gets the default result.
                    setResult(Activity.RESULT_OK, unlockIntent);

                    // Leaving through onBackPressed rather than finish() also applies the
                    // slide-down exit animation.
                    onBackPressed();
                } else {
                    // Login failed. Look at the ParseException to see what happened.
                    showProgress(false);
                    Timber.e("LoginActivity::signUp: login FAILURE. Failed to authenticate user. Error = " + e.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), "There was a problem logging in. Please try again!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean isUsernameValid(String email) {
        // This only rejects spaces. An empty username is caught earlier, so this is reached only
        // with non-empty text.
        return !email.contains(" ");
    }

    private boolean isPasswordValid(String password) {
        // The password must be longer than four characters: "abcd" is rejected and "abcde" passes.
        // An empty password is reported separately, before this check.
        return password.length() > 4;
    }

    /**
     * Apply the exit transition animation
     */
    protected void overridePendingTransitionExit() {
        Timber.d("LoginActivity::overridePendingTransitionExit:: overridePendingTransitionExit called");
        // The first argument is the animation for the screen being revealed and the second is for
        // this screen. Here this screen slides down while the one behind it stays still.
        overridePendingTransition(R.anim.dont_slide, R.anim.slide_down);
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The system's short animation duration is used so the fade matches other platform
            // transitions.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set both before the fade and again when it ends. That way the final
            // state is right even if the animation is cancelled or skipped.
            loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            loginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Verify the email entered to reset the user's password, if it's valid then trigger the password to be sent
     * @param emailToVerify The email to validate and reset password
     */
    private void verifyEmailThenReset(String emailToVerify) {
        Timber.d("LoginActivity:verifyEmailThenReset:: verifyEmailThenReset() called. email = %s", emailToVerify);
        if (isEmailValid(emailToVerify)) {
            resetPassword(emailToVerify);
        } else {
            // The email address entered isn't valid, notify the user to re-enter an email address
            Timber.e("LoginActivity:verifyEmailThenReset:: ERROR email not valid! email = %s", emailToVerify);
            Toast.makeText(getApplicationContext(), "The email you typed is invalid. Please try again!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Trigger a call to Parse to reset the password asynchronously
     * @param email The email to have the reset password email sent to
     */
    private void resetPassword(String email) {

        Timber.d("LoginActivity:resetPassword:: resetPassword called");
        // The reset result is reported only through toasts. Nothing on the login form changes.
        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    // An email was successfully sent with reset instructions.
                    Timber.d("LoginActivity:resetPassword:: SUCCESS. Reset password callback. Notify the user");
                    Toast.makeText(getApplicationContext(), "Password reset instructions have been sent to your email!", Toast.LENGTH_LONG).show();
                } else {
                    // Something went wrong. Look at the ParseException to see what's up.
                    Timber.e("LoginActivity:resetPassword:: FAILURE. An error occurred during the password reset. Notify the user. Error = %s", e.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Verify if the email entered is valid
     * @param email The email address to be submitted
     * @return Is the entered email valid?
     */
    private boolean isEmailValid(String email) {

        // Using basic logic to verify email. Not catching all cases.
        boolean isValid = true;

        // These are rough checks applied in order: the email must be non-empty, must contain "@",
        // and must contain no spaces. So "a@b" passes and "a b@c" fails.
        if (TextUtils.isEmpty(email)) {
            isValid = false;
        } else if (!email.contains("@")) {
            isValid = false;
        } else if (email.contains(" ")) {
            isValid = false;
        }

        return isValid;
    }
}
