/*
 * Holds no fields, so any JSON body parses to an empty instance.
 */
package uk.co.taltevex.android.data.repository.model.follow;

public class FollowersResponse {
}
