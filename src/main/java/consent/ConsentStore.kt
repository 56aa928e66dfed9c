package consent

import app.storage.TapsellStorage

/** Where the user's consent choices are kept: the SDK's store. */
class ConsentStore(val storage: TapsellStorage)
