/*
 * Exposes one shared instance, created once when the interface first initializes.
 */
package media.cache;

public interface AudioConstants {
    androidx.media3.common.audio.e PROCESSOR_BUFFER = new androidx.media3.common.audio.e(10);
}
