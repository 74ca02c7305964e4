// Stand-in for Google Play services (ConnectionResult): the type of a failed connection's result; connections never fail here.
package com.google.android.gms.common;

/** The outcome of a failed connection attempt. Never produced here: sign-in always succeeds. */
public final class ConnectionResult {
}
