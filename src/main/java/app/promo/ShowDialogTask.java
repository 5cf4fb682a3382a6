package app.promo;

class ShowDialogTask implements Runnable {
    final PromoCheckTask promoCheckTask;
    ShowDialogTask(final PromoCheckTask promoCheckTask) {
        this.promoCheckTask = promoCheckTask;
    }
    public void run() {
        promoCheckTask.notifier.showDialog(promoCheckTask.activity, promoCheckTask.message, promoCheckTask.appId);
    }
}
