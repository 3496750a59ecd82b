package net.dorlevik.etrip.activity;

/** The login screen. */
public class LoginActivity extends BaseActivity {
}
