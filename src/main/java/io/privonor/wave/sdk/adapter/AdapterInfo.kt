package io.privonor.wave.sdk.adapter

/** Accepted by [io.privonor.wave.sdk.PrivonorWave.enablePangleAdapter], which does nothing with it. */
class PangleAdapterInfo

/** Accepted by [io.privonor.wave.sdk.PrivonorWave.enableMetaAdapter], which does nothing with it. */
class MetaAdapterInfo

/** Accepted by [io.privonor.wave.sdk.PrivonorWave.enableVungleAdapter], which does nothing with it. */
class VungleAdapterInfo

/** Accepted by [io.privonor.wave.sdk.PrivonorWave.enableMintegralAdapter], which does nothing with it. */
class MintegralAdapterInfo
