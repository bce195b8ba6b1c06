/*
 * Extends the nine-value holder without adding properties, and caches the result of rootMetadata
 * so that the parent's computation runs at most once per instance when it succeeds.
 */
package dagger.hilt.android.processor.internal.androidentrypoint;

final class AutoValue_AndroidEntryPointMetadata extends $AutoValue_AndroidEntryPointMetadata {
  /**
   * Volatile so that a value published inside the lock is seen by threads that read it on the
   * unlocked fast path.
   */
  private volatile AndroidEntryPointMetadata rootMetadata;

  AutoValue_AndroidEntryPointMetadata(
      javax.lang.model.element.TypeElement element,
      javax.lang.model.element.TypeElement baseElement,
      com.squareup.javapoet.ClassName generatedClassName,
      boolean requiresBytecodeInjection,
      AndroidEntryPointMetadata.AndroidType androidType,
      java.util.Optional<AndroidEntryPointMetadata> baseMetadata,
      com.google.common.collect.ImmutableSet<com.squareup.javapoet.ClassName> installInComponents,
      com.squareup.javapoet.TypeName componentManager,
      java.util.Optional<com.squareup.javapoet.CodeBlock> componentManagerInitArgs) {
    super(
        element,
        baseElement,
        generatedClassName,
        requiresBytecodeInjection,
        androidType,
        baseMetadata,
        installInComponents,
        componentManager,
        componentManagerInitArgs);
  }

  @Override
  public AndroidEntryPointMetadata rootMetadata() {
    if (rootMetadata == null) {
      synchronized (this) {
        if (rootMetadata == null) {
          rootMetadata = super.rootMetadata();
          // A null result throws while the field stays null, so a later call repeats the
          // computation.
          if (rootMetadata == null) {
            throw new NullPointerException("rootMetadata() cannot return null");
          }
        }
      }
    }
    return rootMetadata;
  }
}
