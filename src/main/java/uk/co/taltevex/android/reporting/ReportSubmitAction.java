/*
 * Submits a ReportReference to the server after first refreshing the token through TokenManager.
 * The refresh Completable runs before the report call via andThen, so a failed refresh stops the
 * chain and the report is never sent. Both steps run on the io scheduler and results arrive on the
 * main thread. There, success hides the view's progress and failure shows an error message.
 */
package uk.co.taltevex.android.reporting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.data.repository.cloud.reports.ReportsService;
import uk.co.taltevex.android.data.repository.model.report.ReportReference;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.profile.ProfileView;

public class ReportSubmitAction implements ReportSubmitter {

    private Disposable disposable;
    private ProfileView view;

    public ReportSubmitAction(ProfileView view) {
        this.view = view;
    }

    @Override
    public void submitReport(ReportReference complaint) {
        ReportsService.ReportsApi reportsApi = new ReportsService().getReportsApi();

        // The report call is built at once here, but andThen subscribes to it only after the
        // refresh completes.
        disposable = TokenManager.refreshToken(view.getViewContext())
                .andThen(reportsApi.report(complaint)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                view.hideProgress();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showMessage(Helpers.getErrorMessage(view.getViewContext(), throwable));
                            }
                        });
    }
}
