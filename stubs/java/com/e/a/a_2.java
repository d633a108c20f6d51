// Stand-in for ThinDownloadManager's DefaultRetryPolicy (com.e.a.a_2): one attempt, 5 s timeout.
package com.e.a;

public class a_2 implements h {
    @Override
    public int a() {
        return 5000;
    }

    @Override
    public void retry() throws g {
        throw new g();
    }
}
