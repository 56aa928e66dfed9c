// Stand-in for media3's SeiReader and UserDataReader (media3 is not served here): their caption outputs.
package extractors

import captions.CaptionOutput

class SeiTrackReader(@JvmField val outputs: Array<CaptionOutput>)

class UserDataTrackReader(@JvmField val outputs: Array<CaptionOutput>)
