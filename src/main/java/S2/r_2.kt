package S2

/** The debug API's name for [io.privonor.wave.DeviceSize]. */
typealias r_2 = io.privonor.wave.DeviceSize
