package com.sytalor.todaybusiness.login;

class Welcome$1 implements Runnable {
    final Welcome welcome;

    Welcome$1(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        this.welcome.handler.post(this.welcome.runnable);
    }
}
