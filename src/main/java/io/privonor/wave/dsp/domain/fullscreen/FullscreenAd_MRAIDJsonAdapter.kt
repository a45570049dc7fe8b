/*
 * Maps a MRAID fullscreen ad between a twenty-key JSON object and FullscreenAd.MRAID, delegating
 * each value to a sub-adapter obtained once from the Moshi instance at construction. fromJson
 * matches each key by its index in options, stores the value in a nullable local, skips unknown
 * keys, and checks required fields only after the object is closed. toJson emits every key in a
 * fixed order. The two methods share only the immutable options and adapters, so one instance can
 * be reused across reads and writes.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser

/**
 * Reads and writes a MRAID ad. Required properties reject both an explicit null and a missing key.
 * experiments, responseExtras, privonorViewUrl, privonorClickUrl, uiOptions, installPrompt, expiry and
 * rewardAmount accept either and end up null.
 */
public class FullscreenAd_MRAIDJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FullscreenAd.MRAID>() {
  /**
   * Indices here drive fromJson's branches: "id" is 0, "impressionTrackers" 13, "installPrompt" 17
   * and "rewardAmount" 19. Inserting or reordering a name shifts every later index and sends
   * values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "placementId",
      "bidderName", "auction", "experiment", "experiments", "campaign", "testUser", "isPrivonor",
      "responseExtras", "privonorViewUrl", "privonorClickUrl", "impressionTrackers", "payloadIdentifier",
      "isOmEnabled", "uiOptions", "installPrompt", "expiry", "rewardAmount")

  /**
   * Shared by id, placementId, bidderName and payloadIdentifier. A null it returns is rejected by
   * each caller, not by the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val adTypeAdapter: JsonAdapter<AdType> = moshi.adapter<AdType>(AdType::class.java,
      emptySet(), "type")

  private val auctionAdapter: JsonAdapter<Auction> = moshi.adapter<Auction>(Auction::class.java,
      emptySet(), "auction")

  private val experimentAdapter: JsonAdapter<Experiment> =
      moshi.adapter<Experiment>(Experiment::class.java, emptySet(), "experiment")

  private val experimentsAdapter: JsonAdapter<List<Experiment>> = moshi.adapter<List<Experiment>>(
      newParameterizedType(List::class.java, Experiment::class.java), emptySet(), "experiments")

  private val campaignAdapter: JsonAdapter<Campaign> = moshi.adapter<Campaign>(Campaign::class.java,
      emptySet(), "campaign")

  private val testUserAdapter: JsonAdapter<TestUser> = moshi.adapter<TestUser>(TestUser::class.java,
      emptySet(), "testUser")

  /**
   * Shared by isPrivonor and isOmEnabled, both of which reject null after reading.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isPrivonor")

  private val responseExtrasAdapter: JsonAdapter<Map<String, AdResponseExtraValue>> =
      moshi.adapter<Map<String, AdResponseExtraValue>>(newParameterizedType(Map::class.java,
      String::class.java, AdResponseExtraValue::class.java), emptySet(), "responseExtras")

  /**
   * It has the same type as stringAdapter. The only difference is that its callers,
   * privonorViewUrl and privonorClickUrl, keep a null result instead of throwing.
   */
  private val optionalStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "privonorViewUrl")

  private val impressionTrackersAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(newParameterizedType(List::class.java, String::class.java),
      emptySet(), "impressionTrackers")

  private val uiOptionsAdapter: JsonAdapter<UIOptions> = moshi.adapter<UIOptions>(UIOptions::class.java,
      emptySet(), "uiOptions")

  private val installPromptAdapter: JsonAdapter<FullscreenAd.InstallPrompt> =
      moshi.adapter<FullscreenAd.InstallPrompt>(FullscreenAd.InstallPrompt::class.java, emptySet(),
      "installPrompt")

  /**
   * The boxed Integer class is requested rather than primitive int; Moshi's built-in adapter for
   * the boxed type is null-safe, so an explicit JSON null can reach the nullable expiry. Float
   * below is requested the same way.
   */
  private val expiryAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "expiry")

  private val rewardAmountAdapter: JsonAdapter<Float> = moshi.adapter<Float>(
      Float::class.javaObjectType, emptySet(), "rewardAmount")

  /**
   * Every local starts as null, and after the loop null means either "key absent" or "explicit
   * null". If a key appears twice, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): FullscreenAd.MRAID? {
    var id: String? = null
    var type: AdType? = null
    var placementId: String? = null
    var bidderName: String? = null
    var auction: Auction? = null
    var experiment: Experiment? = null
    var experiments: List<Experiment>? = null
    var campaign: Campaign? = null
    var testUser: TestUser? = null
    var isPrivonor: Boolean? = null
    var responseExtras: Map<String, AdResponseExtraValue>? = null
    var privonorViewUrl: String? = null
    var privonorClickUrl: String? = null
    var impressionTrackers: List<String>? = null
    var payloadIdentifier: String? = null
    var isOmEnabled: Boolean? = null
    var uiOptions: UIOptions? = null
    var installPrompt: FullscreenAd.InstallPrompt? = null
    var expiry: Int? = null
    var rewardAmount: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched index into options, or -1 for a name not in the list.
      when (reader.selectName(this.options)) {
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> type = this.adTypeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
            reader)
        2 -> placementId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("placementId",
            "placementId", reader)
        3 -> bidderName = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("bidderName",
            "bidderName", reader)
        4 -> auction = this.auctionAdapter.fromJson(reader) ?: throw unexpectedNull("auction",
            "auction", reader)
        5 -> experiment = this.experimentAdapter.fromJson(reader) ?: throw unexpectedNull("experiment",
            "experiment", reader)
        // Without an elvis check, an explicit null is kept as null, the same result as leaving the
        // key out.
        6 -> experiments = this.experimentsAdapter.fromJson(reader)
        7 -> campaign = this.campaignAdapter.fromJson(reader) ?: throw unexpectedNull("campaign",
            "campaign", reader)
        8 -> testUser = this.testUserAdapter.fromJson(reader) ?: throw unexpectedNull("testUser",
            "testUser", reader)
        9 -> isPrivonor = this.booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isPrivonor",
            "isPrivonor", reader)
        10 -> responseExtras = this.responseExtrasAdapter.fromJson(reader)
        11 -> privonorViewUrl = this.optionalStringAdapter.fromJson(reader)
        12 -> privonorClickUrl = this.optionalStringAdapter.fromJson(reader)
        // Required even though it is a list. An empty array passes, but null or a missing key
        // fails.
        13 -> impressionTrackers = this.impressionTrackersAdapter.fromJson(reader) ?:
            throw unexpectedNull("impressionTrackers", "impressionTrackers", reader)
        14 -> payloadIdentifier = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("payloadIdentifier",
            "payloadIdentifier", reader)
        15 -> isOmEnabled = this.booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isOmEnabled",
            "isOmEnabled", reader)
        16 -> uiOptions = this.uiOptionsAdapter.fromJson(reader)
        17 -> installPrompt = this.installPromptAdapter.fromJson(reader)
        18 -> expiry = this.expiryAdapter.fromJson(reader)
        19 -> rewardAmount = this.rewardAmountAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped to keep the reader positioned at the next
          // key.
          reader.skipValue()
        }
      }
    }
    // The whole object is consumed before any required field is checked, so a missing key is
    // reported only after the closing brace.
    reader.endObject()
    // Missing required keys throw here. For example, input with every key except "campaign" fails
    // on campaign, while input without "expiry" or "rewardAmount" builds normally with those
    // fields set to null.
    return FullscreenAd.MRAID(
        id = id ?: throw missingProperty("id", "id", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        placementId = placementId ?: throw missingProperty("placementId", "placementId", reader),
        bidderName = bidderName ?: throw missingProperty("bidderName", "bidderName", reader),
        auction = auction ?: throw missingProperty("auction", "auction", reader),
        experiment = experiment ?: throw missingProperty("experiment", "experiment", reader),
        experiments = experiments,
        campaign = campaign ?: throw missingProperty("campaign", "campaign", reader),
        testUser = testUser ?: throw missingProperty("testUser", "testUser", reader),
        isPrivonor = isPrivonor ?: throw missingProperty("isPrivonor", "isPrivonor", reader),
        responseExtras = responseExtras,
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        impressionTrackers = impressionTrackers ?: throw missingProperty("impressionTrackers",
            "impressionTrackers", reader),
        payloadIdentifier = payloadIdentifier ?: throw missingProperty("payloadIdentifier",
            "payloadIdentifier", reader),
        isOmEnabled = isOmEnabled ?: throw missingProperty("isOmEnabled", "isOmEnabled", reader),
        uiOptions = uiOptions,
        installPrompt = installPrompt,
        expiry = expiry,
        rewardAmount = rewardAmount
    )
  }

  /**
   * All twenty keys are always written, including optional ones whose value is null; how such a
   * null appears in the output depends on that field's adapter.
   */
  public override fun toJson(writer: JsonWriter, value: FullscreenAd.MRAID?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key order is fixed here only for output, because fromJson accepts keys in any order.
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("type")
    this.adTypeAdapter.toJson(writer, value.type)
    writer.name("placementId")
    this.stringAdapter.toJson(writer, value.placementId)
    writer.name("bidderName")
    this.stringAdapter.toJson(writer, value.bidderName)
    writer.name("auction")
    this.auctionAdapter.toJson(writer, value.auction)
    writer.name("experiment")
    this.experimentAdapter.toJson(writer, value.experiment)
    writer.name("experiments")
    // The list itself is passed through even when null, unlike the required impressionTrackers
    // list written later.
    this.experimentsAdapter.toJson(writer, value.experiments)
    writer.name("campaign")
    this.campaignAdapter.toJson(writer, value.campaign)
    writer.name("testUser")
    this.testUserAdapter.toJson(writer, value.testUser)
    writer.name("isPrivonor")
    this.booleanAdapter.toJson(writer, value.isPrivonor)
    writer.name("responseExtras")
    this.responseExtrasAdapter.toJson(writer, value.responseExtras)
    writer.name("privonorViewUrl")
    this.optionalStringAdapter.toJson(writer, value.privonorViewUrl)
    writer.name("privonorClickUrl")
    this.optionalStringAdapter.toJson(writer, value.privonorClickUrl)
    writer.name("impressionTrackers")
    this.impressionTrackersAdapter.toJson(writer, value.impressionTrackers)
    writer.name("payloadIdentifier")
    this.stringAdapter.toJson(writer, value.payloadIdentifier)
    writer.name("isOmEnabled")
    this.booleanAdapter.toJson(writer, value.isOmEnabled)
    writer.name("uiOptions")
    this.uiOptionsAdapter.toJson(writer, value.uiOptions)
    writer.name("installPrompt")
    this.installPromptAdapter.toJson(writer, value.installPrompt)
    writer.name("expiry")
    this.expiryAdapter.toJson(writer, value.expiry)
    writer.name("rewardAmount")
    this.rewardAmountAdapter.toJson(writer, value.rewardAmount)
    writer.endObject()
  }

  /**
   * The 40 passed to buildString only sets the initial capacity of the builder; a longer result
   * still fits.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FullscreenAd.MRAID").append(')') }
}
