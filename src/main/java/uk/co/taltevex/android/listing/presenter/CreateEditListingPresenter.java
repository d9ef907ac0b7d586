/*
 * Turns a CreateListing into a request body and sends it as a create or edit call, reporting the
 * outcome to a ListingCallbacks view. Each public method picks a builder by isForSale:
 * buildListingBody for items for sale, buildWantedBody for wanted items. Both builders change the
 * POJO held by the CreateListing, build a smart description through appendSmartText, and return
 * that POJO's map form. Requests run on the io scheduler and results come back on the main thread,
 * where both success and failure are passed to the view.
 */
package uk.co.taltevex.android.listing.presenter;

import android.util.Log;

import com.google.gson.JsonArray;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import uk.co.taltevex.android.data.repository.cloud.listings.CreateListingService;
import uk.co.taltevex.android.data.repository.model.MyVibeForSaleService;
import uk.co.taltevex.android.data.repository.model.listing.CreateListing;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.data.repository.model.listing.CreateWantedPOJO;
import uk.co.taltevex.android.data.repository.model.listing.CreatedListingResponse;
import uk.co.taltevex.android.data.repository.model.listing.Delivery;
import uk.co.taltevex.android.data.repository.model.listing.Image;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.listing.ListingCallbacks;

public class CreateEditListingPresenter implements CreateEditListingContract {

   /**
    * Both API handles are created afresh at the start of the call that uses them, so nothing has
    * to set them beforehand.
    */
   private CreateListingService.CreateListingApi createListingApi;
   private MyVibeForSaleService.ForSaleApi forSaleApi;
   private final ListingCallbacks view;
   /**
    * Holds only the latest subscription, because each create or edit call overwrites it.
    */
   private Disposable disposable;

   public CreateEditListingPresenter(ListingCallbacks view) {
      this.view = view;
   }

   @Override
   public void createListing(CreateListing createListing) {
      createListingApi = new CreateListingService().getApi();

      // The same isForSale flag also picks the URL path below and which view callback handles
      // success.
      final HashMap<String, Object> listing = createListing.isForSale() ? buildListingBody(createListing) : buildWantedBody(createListing);

      // Example: a wanted item is posted to the host plus /api/v1/listings/wanted, and a for-sale
      // item to the host plus /api/v1/listings.
      String url = "https://api.listings.example" +(createListing.isForSale() ? "/api/v1/listings" : "/api/v1/listings/wanted");
      // The request runs on the io scheduler and its result is observed on the Android main
      // thread, so the view callbacks may update the UI.
      disposable = createListingApi.createListing(url, listing)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe((CreatedListingResponse response) -> {
                 // Both branches pass the id of the record just created: onListingSelected gets it
                 // for a for-sale item, onListingDeleted for a wanted item.
                 if (createListing.isForSale())
                    view.onListingSelected(response.getData().getId());
                 else view.onListingDeleted(response.getData().getId());
              }, (Throwable throwable) -> {
                 // A failure is shown to the user through Helpers.getErrorMessage and also written
                 // to the log.
                 view.showMessage(Helpers.getErrorMessage(view.getContext(),throwable));
                 Log.e("CreateEditListingPre", ":( ERROR: " + throwable.toString());
              });
   }

   @Override
   public void editListing(CreateListing createListing) {
      forSaleApi = new MyVibeForSaleService().myVibeForSaleApi();
      final HashMap<String, Object> listing = createListing.isForSale() ? buildListingBody(createListing) : buildWantedBody(createListing);

      // The edit targets the existing id from getListingId, and the listing data in the response
      // is passed to showListing.
      disposable = forSaleApi.editListing(listing, createListing.getListingId())
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe((ListingResponse response) -> {
                 Data data = response.getData();
                 view.showListing(data);
              }, (Throwable throwable) -> {
                 view.showMessage(Helpers.getErrorMessage(view.getContext(),throwable));
                 Log.e("CreateEditListingPre", ":( ERROR: " + throwable.toString());
              });
   }

   private HashMap<String, Object> buildWantedBody(CreateListing createListing) {
      // will contain a createwantedpojo
      CreateWantedPOJO createWantedPOJO = createListing.getCreateWantedPOJO();
      // Delivery is set to EITHER no matter what the POJO held before.
      createWantedPOJO.setDelivery(Delivery.EITHER);

      JsonArray smartDescriptionArray = new JsonArray();

      // Additional info is copied in only when its size() is above zero; the sale path checks only
      // for null.
      if (createWantedPOJO.getSmartAdditionalInfo() != null && createWantedPOJO.getSmartAdditionalInfo().size() > 0) {
         smartDescriptionArray.addAll(createWantedPOJO.getSmartAdditionalInfo());
      }

      // Act items are appended after any additional info copied in above.
      appendSmartText(smartDescriptionArray, createListing.getAct());
      createWantedPOJO.setSmartDescription(smartDescriptionArray);

      // update the base Description
      createWantedPOJO.setDescription("desc");

      // add 2 weeks onto current date for wanted expiry
      Calendar c = Calendar.getInstance();
      // The expiry is 14 days from the moment the body is built, and Calendar.add rolls over month
      // and year ends, so 25 December becomes 8 January.
      c.setTime(new Date());
      c.add(Calendar.DAY_OF_YEAR, 14);
      createWantedPOJO.setExpiresAt(c.getTime());

      // With no act, the smart event keeps whatever value the POJO already had.
      if (createListing.getAct() != null) {
         createWantedPOJO.setSmartEvent(createListing.getAct().getSmartTextAsJsonArray(true));
      }

      return CreateWantedPOJO.toHashMap(createWantedPOJO);
   }

   private HashMap<String, Object> buildListingBody(CreateListing createListing) {
      // will contain a createlistingpojo (b4 hashmap)
      CreateListingPOJO createListingPOJO = createListing.getCreateListingPOJO();

      Image image = new Image();

      // An image is attached only when the path is non-empty and the image was modified; otherwise
      // the POJO's existing image value is left as it is.
      if(createListing.getImagePath() != null && !createListing.getImagePath().isEmpty() && createListing.isImageModified()){
         image.setFile(Helpers.getSecureString(view.getContext()));
         image.setContentType("image/png");
         createListingPOJO.setImage(image);
      }

      JsonArray smartDescriptionArray = new JsonArray();

      if (createListingPOJO.getSmartAdditionalInfo() != null) {
         smartDescriptionArray.addAll(createListingPOJO.getSmartAdditionalInfo());
      }

      // The smart description ends up ordered as additional info, then act, then where.
      appendSmartText(smartDescriptionArray, createListing.getAct());
      appendSmartText(smartDescriptionArray, createListing.getWhere());

      createListingPOJO.setSmartDescription(smartDescriptionArray);

      addSmartFields(createListing);

      // The event location is the where text joined with ", ". Without a where, the location is
      // left unchanged.
      if (createListing.getWhere() != null)
         createListingPOJO.getEvent().setLocation(createListing.getWhere().getSmartTextAsDelimitedString(", "));

      // The POJO is stored back on createListing, and the map is built from whatever createListing
      // returns after that.
      createListing.setCreateListingPOJO(createListingPOJO);

      return CreateListingPOJO.toHashMap(createListing.getCreateListingPOJO());
   }

   private void addSmartFields(CreateListing createListing) {
      CreateListingPOJO createListingPOJO = createListing.getCreateListingPOJO();

      if (createListing.getAct() != null) {
         createListingPOJO.setSmartEvent(createListing.getAct().getSmartTextAsJsonArray(true));
      }

      if (createListing.getWhere() != null) {
         createListingPOJO.setSmartWhere(createListing.getWhere().getSmartTextAsJsonArray(true));
      }

   }

   /**
    * Does nothing if either argument is null. Before each item it adds a " " element when the
    * array is non-empty and Helpers.isLastCharSpace reports no trailing space. For example, an
    * empty array plus the items [tag T, string s] gives T, " ", s.
    */
   private void appendSmartText(JsonArray smartDescriptionArray, SmartText smartText) {

      if(smartDescriptionArray != null && smartText != null) {

         for (SmartTextItem item : smartText.getSmartText()){
            // The separator is added before the item's type is checked, so an item that is neither
            // a tag nor a string still gets a preceding " ".
            if(smartDescriptionArray.size() > 0 && !Helpers.isLastCharSpace(smartDescriptionArray)){
                smartDescriptionArray.add(" ");
            }

            // Tags go in as their original JSON element and plain strings as getDisplayAsHash; any
            // other item adds nothing.
            if(item.isSmartTag()){
               smartDescriptionArray.add(item.getSmartTag().getOriginalJSONElement());
            } else if(item.isString()){
               smartDescriptionArray.add(item.getDisplayAsHash());
            }
         }
      }
   }
}
