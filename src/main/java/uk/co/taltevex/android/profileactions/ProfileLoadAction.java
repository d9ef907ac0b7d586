/*
 * Loads a user profile by id for display, and builds and shares Branch short links for a public
 * profile. loadProfile forwards to fetchProfile, which fetches on the io scheduler and delivers to
 * the main thread. Only a non-null inner profile is passed to the view, and errors are turned into
 * a message. The two static helpers fit together: the BranchUniversalObject from buildShareLink is
 * the input that shareProfile turns into a short URL before opening the system share chooser.
 */
package uk.co.taltevex.android.profileactions;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.profile.GetUserProfileService;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.user.MyProfile;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.ProfileDataView;

public class ProfileLoadAction implements ProfileLoader {

    private final ProfileDataView view;
    private Gson gson;
    private GetUserProfileService.GetUserProfileApi profileService;
    private Disposable disposable;

    public ProfileLoadAction(ProfileDataView profileDataView) {
        this.view = profileDataView;
    }

    public void fetchProfile(String profileId) {
        gson = new Gson();
        profileService = new GetUserProfileService().getApi();

        // A new call replaces disposable, so dispose cancels only the latest fetch.
        disposable = profileService.getUserProfile(profileId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<MyProfile>() {
                            @Override
                            public void accept(MyProfile profile) {
                                // A response without an inner profile is ignored silently: neither
                                // showProfile nor showError runs, so the view keeps whatever it
                                // showed before.
                                if (profile != null && profile.getProfile() != null) {
                                    view.showProfile(profile.getProfile());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                view.showError(Helpers.getErrorMessage(view.getContext(), e));
                            }
                        }
                );
    }

    @Override
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }

    @Override
    public void loadProfile(String profileId) {
        fetchProfile(profileId);
    }

    public static void shareProfile(final Context context, BranchUniversalObject universalObject) {

        // A null object does nothing: no link is made and no chooser appears.
        if (universalObject != null) {
            universalObject.generateShortUrl(
                    context,
                    new LinkProperties().setChannel("sharing"),
                    new Branch.BranchLinkCreateListener() {
                        @Override
                        public void onLinkCreate(String url, BranchError error) {
                            // On a link error the callback just returns, so the user sees neither
                            // a share sheet nor a message.
                            if (error == null) {
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // The string resource is used as a format pattern, with the
                                // generated URL as its single argument.
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_a_profile_branch), url));

                                // createChooser wraps the send intent so that the user picks the
                                // target app each time.
                                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_profile_via)));
                            }
                        }
                    }
            );
        }
    }

    public static BranchUniversalObject buildShareLink(Public publicProfile) {
        // The canonical identifier is profile/ followed by the user id; for example, user 42 gives
        // profile/42. The same id is also stored as userId metadata, alongside type set to
        // profile.
        return new BranchUniversalObject()
                .setCanonicalIdentifier("profile/" + publicProfile.getUserId())
                .setTitle(Helpers.joinNames(publicProfile.getFirstName(), publicProfile.getLastName()))
                .setContentDescription(publicProfile.getAbout())
                .setContentImageUrl(publicProfile.getAvatarUrl())
                .addContentMetadata("type", "profile")
                .addContentMetadata("userId", publicProfile.getUserId());
    }
}
