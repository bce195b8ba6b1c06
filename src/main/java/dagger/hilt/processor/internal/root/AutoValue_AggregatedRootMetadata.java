/*
 * Caches the root type of an aggregated root: the first call to rootType() computes it through the
 * parent class and stores it, and later calls return the stored value.
 */
package dagger.hilt.processor.internal.root;

import javax.lang.model.element.TypeElement;

final class AutoValue_AggregatedRootMetadata extends $AutoValue_AggregatedRootMetadata {

  private volatile RootType rootType;

  AutoValue_AggregatedRootMetadata(
      TypeElement aggregatingElement,
      TypeElement rootElement,
      TypeElement originatingRootElement,
      TypeElement rootAnnotation,
      boolean allowsSharingComponent) {
    super(aggregatingElement, rootElement, originatingRootElement, rootAnnotation, allowsSharingComponent);
  }

  @Override
  RootType rootType() {
    // Double-checked locking: the volatile read skips the lock once the value is set, and the
    // second check stops a waiting thread from computing it again.
    if (rootType == null) {
      synchronized (this) {
        if (rootType == null) {
          rootType = super.rootType();
          // A null result throws, and because the field was left null, the next call tries the
          // computation again.
          if (rootType == null) {
            throw new NullPointerException("rootType() cannot return null");
          }
        }
      }
    }
    return rootType;
  }

}
