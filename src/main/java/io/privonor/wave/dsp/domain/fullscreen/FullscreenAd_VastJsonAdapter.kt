/*
 * Converts a FullscreenAd.Vast to and from one flat JSON object whose keys match the property
 * names. Reading walks the object key by key through a shared name table. It hands each value to a
 * per-type delegate adapter fetched from Moshi once at construction, and builds the object only
 * after every required value has been seen. Writing emits all twenty-three keys in a fixed order
 * through the same delegates. The delegates are not reassigned after construction, and each call
 * works only on its own locals.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig

/**
 * Reads and writes FullscreenAd.Vast as one JSON object. Fourteen properties are required and must
 * be non-null. The rest (experiments, privonorViewUrl, privonorClickUrl, responseExtras, uiOptions,
 * installPrompt, autoStore, rewardAmount, expiry) may be absent or null.
 */
internal class FullscreenAd_VastJsonAdapter(moshi: Moshi) : JsonAdapter<FullscreenAd.Vast>() {
  /**
   * Each key's position here is the number its branch uses in fromJson, so "placementId" at
   * position 2 lands in the branch for 2. Inserting or reordering a key means renumbering every
   * later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "type", "placementId", "bidderName", "auction", "experiment", "experiments",
      "campaign", "testUser", "isPrivonor", "privonorViewUrl", "privonorClickUrl", "responseExtras",
      "impressionTrackers", "payloadIdentifier", "isOmEnabled", "uiOptions", "installPrompt",
      "autoStore", "rewardAmount", "expiry", "vastContent", "videoConfig")

  /**
   * Shared by every required String property: id, placementId, bidderName and payloadIdentifier
   * all read and write through it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val adTypeAdapter: JsonAdapter<AdType> = moshi.adapter(AdType::class.java, emptySet(),
      "type")

  private val auctionAdapter: JsonAdapter<Auction> = moshi.adapter(Auction::class.java, emptySet(),
      "auction")

  private val experimentAdapter: JsonAdapter<Experiment> = moshi.adapter(Experiment::class.java,
      emptySet(), "experiment")

  /**
   * Lists and maps need a parameterized Type, because a plain class literal would lose the element
   * type Experiment.
   */
  private val experimentsAdapter: JsonAdapter<List<Experiment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Experiment::class.java),
      emptySet(), "experiments")

  private val campaignAdapter: JsonAdapter<Campaign> = moshi.adapter(Campaign::class.java,
      emptySet(), "campaign")

  private val testUserAdapter: JsonAdapter<TestUser> = moshi.adapter(TestUser::class.java,
      emptySet(), "testUser")

  /**
   * One adapter serves both isPrivonor and isOmEnabled, and both are required.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isPrivonor")

  /**
   * This has the same String type as stringAdapter, but it backs privonorViewUrl and privonorClickUrl,
   * whose branches accept null.
   */
  private val optionalStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "privonorViewUrl")

  /**
   * Keys are Strings and values are AdResponseExtraValue. The whole map is optional, so a null or
   * absent entry simply leaves responseExtras null.
   */
  private val responseExtrasAdapter: JsonAdapter<Map<String, AdResponseExtraValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AdResponseExtraValue::class.java), emptySet(), "responseExtras")

  private val impressionTrackersAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "impressionTrackers")

  private val uiOptionsAdapter: JsonAdapter<UIOptions> = moshi.adapter(UIOptions::class.java,
      emptySet(), "uiOptions")

  private val installPromptAdapter: JsonAdapter<FullscreenAd.InstallPrompt> =
      moshi.adapter(FullscreenAd.InstallPrompt::class.java, emptySet(), "installPrompt")

  private val autoStoreAdapter: JsonAdapter<FullscreenAd.AutoStore> =
      moshi.adapter(FullscreenAd.AutoStore::class.java, emptySet(), "autoStore")

  /**
   * javaObjectType asks for the boxed Float, which can hold null, so an absent or null
   * rewardAmount stays null instead of being forced to a primitive.
   */
  private val rewardAmountAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "rewardAmount")

  /**
   * Boxed Int for the same reason as rewardAmount: expiry is optional.
   */
  private val expiryAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "expiry")

  private val vastContentAdapter: JsonAdapter<VastContent> = moshi.adapter(VastContent::class.java,
      emptySet(), "vastContent")

  private val videoConfigAdapter: JsonAdapter<VideoConfig> = moshi.adapter(VideoConfig::class.java,
      emptySet(), "videoConfig")

  /**
   * The capacity 39 is the exact length of the built text: 21 characters for
   * "GeneratedJsonAdapter(", 17 for "FullscreenAd.Vast" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FullscreenAd.Vast").append(')')
  }

  /**
   * Returns a built object or throws, and never returns null. A required key that holds JSON null
   * fails at once inside the loop. A required key that never appears fails only after the whole
   * object has been read. A key that occurs twice keeps its last value.
   */
  override fun fromJson(reader: JsonReader): FullscreenAd.Vast? {
    // Throws if the next token is not an object start, so the caller must position the reader at
    // the object.
    reader.beginObject()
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
    var privonorViewUrl: String? = null
    var privonorClickUrl: String? = null
    var responseExtras: Map<String, AdResponseExtraValue>? = null
    var impressionTrackers: List<String>? = null
    var payloadIdentifier: String? = null
    var isOmEnabled: Boolean? = null
    var uiOptions: UIOptions? = null
    var installPrompt: FullscreenAd.InstallPrompt? = null
    var autoStore: FullscreenAd.AutoStore? = null
    var rewardAmount: Float? = null
    var expiry: Int? = null
    var vastContent: VastContent? = null
    var videoConfig: VideoConfig? = null
    // Every property starts as null, which doubles as "not seen yet" for the required checks after
    // the loop.
    while (reader.hasNext()) {
      // selectName matches the next key against options and returns its index, or -1 when the key
      // is not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // On -1 the key has not been consumed, so both the name and its whole value, nested or
          // not, are skipped. Unknown keys are therefore ignored rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Each required branch reads the value and then rejects null on the spot, naming the
          // property and JSON key (the same string here) in the error.
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          type = adTypeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        2 -> {
          placementId = stringAdapter.fromJson(reader)
          if (placementId == null) {
            throw Util.unexpectedNull("placementId", "placementId", reader)
          }
        }
        3 -> {
          bidderName = stringAdapter.fromJson(reader)
          if (bidderName == null) {
            throw Util.unexpectedNull("bidderName", "bidderName", reader)
          }
        }
        4 -> {
          auction = auctionAdapter.fromJson(reader)
          if (auction == null) {
            throw Util.unexpectedNull("auction", "auction", reader)
          }
        }
        5 -> {
          experiment = experimentAdapter.fromJson(reader)
          if (experiment == null) {
            throw Util.unexpectedNull("experiment", "experiment", reader)
          }
        }
        6 -> {
          // Optional: there is no null check, so an explicit null is kept as null, the same as
          // leaving the key out.
          experiments = experimentsAdapter.fromJson(reader)
        }
        7 -> {
          campaign = campaignAdapter.fromJson(reader)
          if (campaign == null) {
            throw Util.unexpectedNull("campaign", "campaign", reader)
          }
        }
        8 -> {
          testUser = testUserAdapter.fromJson(reader)
          if (testUser == null) {
            throw Util.unexpectedNull("testUser", "testUser", reader)
          }
        }
        9 -> {
          isPrivonor = booleanAdapter.fromJson(reader)
          if (isPrivonor == null) {
            throw Util.unexpectedNull("isPrivonor", "isPrivonor", reader)
          }
        }
        10 -> {
          // Both URL branches accept null and keep it, unlike the required String branches, which
          // use the other String adapter.
          privonorViewUrl = optionalStringAdapter.fromJson(reader)
        }
        11 -> {
          privonorClickUrl = optionalStringAdapter.fromJson(reader)
        }
        12 -> {
          responseExtras = responseExtrasAdapter.fromJson(reader)
        }
        13 -> {
          // An empty list passes this check; only null is rejected.
          impressionTrackers = impressionTrackersAdapter.fromJson(reader)
          if (impressionTrackers == null) {
            throw Util.unexpectedNull("impressionTrackers",
                "impressionTrackers", reader)
          }
        }
        14 -> {
          payloadIdentifier = stringAdapter.fromJson(reader)
          if (payloadIdentifier == null) {
            throw Util.unexpectedNull("payloadIdentifier",
                "payloadIdentifier", reader)
          }
        }
        15 -> {
          isOmEnabled = booleanAdapter.fromJson(reader)
          if (isOmEnabled == null) {
            throw Util.unexpectedNull("isOmEnabled", "isOmEnabled", reader)
          }
        }
        16 -> {
          uiOptions = uiOptionsAdapter.fromJson(reader)
        }
        17 -> {
          installPrompt = installPromptAdapter.fromJson(reader)
        }
        18 -> {
          autoStore = autoStoreAdapter.fromJson(reader)
        }
        19 -> {
          rewardAmount = rewardAmountAdapter.fromJson(reader)
        }
        20 -> {
          expiry = expiryAdapter.fromJson(reader)
        }
        21 -> {
          vastContent = vastContentAdapter.fromJson(reader)
          if (vastContent == null) {
            throw Util.unexpectedNull("vastContent", "vastContent", reader)
          }
        }
        22 -> {
          videoConfig = videoConfigAdapter.fromJson(reader)
          if (videoConfig == null) {
            throw Util.unexpectedNull("videoConfig", "videoConfig", reader)
          }
        }
      }
    }
    // Consumes the closing brace. The missing-property checks come after it, so the full object
    // has been read before deciding what is absent.
    reader.endObject()
    // Checks run in declaration order, so when several required keys are missing only the first is
    // reported: missing type and campaign gives an error about type.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (type == null) {
      throw Util.missingProperty("type", "type", reader)
    }
    if (placementId == null) {
      throw Util.missingProperty("placementId", "placementId", reader)
    }
    if (bidderName == null) {
      throw Util.missingProperty("bidderName", "bidderName", reader)
    }
    if (auction == null) {
      throw Util.missingProperty("auction", "auction", reader)
    }
    if (experiment == null) {
      throw Util.missingProperty("experiment", "experiment", reader)
    }
    if (campaign == null) {
      throw Util.missingProperty("campaign", "campaign", reader)
    }
    if (testUser == null) {
      throw Util.missingProperty("testUser", "testUser", reader)
    }
    if (isPrivonor == null) {
      throw Util.missingProperty("isPrivonor", "isPrivonor", reader)
    }
    // Required list: an absent key fails here, while a present but empty list is accepted.
    if (impressionTrackers == null) {
      throw Util.missingProperty("impressionTrackers", "impressionTrackers", reader)
    }
    if (payloadIdentifier == null) {
      throw Util.missingProperty("payloadIdentifier", "payloadIdentifier", reader)
    }
    if (isOmEnabled == null) {
      throw Util.missingProperty("isOmEnabled", "isOmEnabled", reader)
    }
    if (vastContent == null) {
      throw Util.missingProperty("vastContent", "vastContent", reader)
    }
    if (videoConfig == null) {
      throw Util.missingProperty("videoConfig", "videoConfig", reader)
    }
    // By this point smart casts make every required local non-null. Optional ones are passed on as
    // read, possibly null.
    return FullscreenAd.Vast(
        id = id,
        type = type,
        placementId = placementId,
        bidderName = bidderName,
        auction = auction,
        experiment = experiment,
        experiments = experiments,
        campaign = campaign,
        testUser = testUser,
        isPrivonor = isPrivonor,
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        responseExtras = responseExtras,
        impressionTrackers = impressionTrackers,
        payloadIdentifier = payloadIdentifier,
        isOmEnabled = isOmEnabled,
        uiOptions = uiOptions,
        installPrompt = installPrompt,
        autoStore = autoStore,
        rewardAmount = rewardAmount,
        expiry = expiry,
        vastContent = vastContent,
        videoConfig = videoConfig)
  }

  /**
   * Writes the value as one object, in the same key order as the options table.
   */
  override fun toJson(writer: JsonWriter, value: FullscreenAd.Vast?) {
    // A null value is rejected rather than written, so callers holding a nullable value need the
    // nullSafe wrapper named in the message.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is named, required or optional. How an optional null is then written is left to
    // its delegate adapter and the writer.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    adTypeAdapter.toJson(writer, value.type)
    writer.name("placementId")
    stringAdapter.toJson(writer, value.placementId)
    writer.name("bidderName")
    stringAdapter.toJson(writer, value.bidderName)
    writer.name("auction")
    auctionAdapter.toJson(writer, value.auction)
    writer.name("experiment")
    experimentAdapter.toJson(writer, value.experiment)
    writer.name("experiments")
    // experiments may be null here; it goes to its adapter unchanged.
    experimentsAdapter.toJson(writer, value.experiments)
    writer.name("campaign")
    campaignAdapter.toJson(writer, value.campaign)
    writer.name("testUser")
    testUserAdapter.toJson(writer, value.testUser)
    writer.name("isPrivonor")
    booleanAdapter.toJson(writer, value.isPrivonor)
    writer.name("privonorViewUrl")
    optionalStringAdapter.toJson(writer, value.privonorViewUrl)
    writer.name("privonorClickUrl")
    optionalStringAdapter.toJson(writer, value.privonorClickUrl)
    writer.name("responseExtras")
    responseExtrasAdapter.toJson(writer, value.responseExtras)
    writer.name("impressionTrackers")
    impressionTrackersAdapter.toJson(writer, value.impressionTrackers)
    writer.name("payloadIdentifier")
    stringAdapter.toJson(writer, value.payloadIdentifier)
    writer.name("isOmEnabled")
    booleanAdapter.toJson(writer, value.isOmEnabled)
    writer.name("uiOptions")
    uiOptionsAdapter.toJson(writer, value.uiOptions)
    writer.name("installPrompt")
    installPromptAdapter.toJson(writer, value.installPrompt)
    writer.name("autoStore")
    autoStoreAdapter.toJson(writer, value.autoStore)
    writer.name("rewardAmount")
    rewardAmountAdapter.toJson(writer, value.rewardAmount)
    writer.name("expiry")
    expiryAdapter.toJson(writer, value.expiry)
    writer.name("vastContent")
    vastContentAdapter.toJson(writer, value.vastContent)
    writer.name("videoConfig")
    videoConfigAdapter.toJson(writer, value.videoConfig)
    // Closes the object opened by beginObject. Every name written above must be followed by
    // exactly one value before this call.
    writer.endObject()
  }
}
