/*
 * Login screen activity; it adds nothing to BaseActivity here.
 */
package net.dorlevik.etrip.activity;

public class LoginActivity extends BaseActivity {
}
