// Stand-in for one of the two Volley error types that MainActivity's error listener tests for
// and that the served Volley lacks: a plain VolleyError.
package com.android.volley;

public class r extends VolleyError {
}
