/*
 * Holds nine values fixed at construction and returns each one from an accessor that implements an
 * abstract method of AndroidEntryPointMetadata. The constructor rejects null for all eight
 * reference arguments, so the accessors, equals, hashCode and toString can dereference fields
 * without checks. Equality and hashing are built from the same nine values, which keeps them
 * consistent when instances are set members or map keys. The class is abstract with a
 * package-private constructor, so instances come from a subclass in this package, which may add
 * further members.
 */
package dagger.hilt.android.processor.internal.androidentrypoint;

import com.google.common.collect.ImmutableSet;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.TypeName;

import java.util.Optional;

import javax.lang.model.element.TypeElement;

abstract class $AutoValue_AndroidEntryPointMetadata extends AndroidEntryPointMetadata {

  private final TypeElement element;

  private final TypeElement baseElement;

  private final ClassName generatedClassName;

  /**
   * Primitive, so it is the only constructor argument with no null check.
   */
  private final boolean requiresBytecodeInjection;

  private final AndroidType androidType;

  /**
   * Empty rather than null when there is no base, and equals and hashCode delegate to the wrapped
   * metadata, so they walk the whole chain of base metadata.
   */
  private final Optional<AndroidEntryPointMetadata> baseMetadata;

  private final ImmutableSet<ClassName> installInComponents;

  private final TypeName componentManager;

  /**
   * Absence is expressed as Optional.empty and never as null, because the constructor rejects
   * null.
   */
  private final Optional<CodeBlock> componentManagerInitArgs;

  $AutoValue_AndroidEntryPointMetadata(
      TypeElement element,
      TypeElement baseElement,
      ClassName generatedClassName,
      boolean requiresBytecodeInjection,
      AndroidType androidType,
      Optional<AndroidEntryPointMetadata> baseMetadata,
      ImmutableSet<ClassName> installInComponents,
      TypeName componentManager,
      Optional<CodeBlock> componentManagerInitArgs) {
    // Checks run in parameter order, so when several arguments are null the exception names the
    // first of them.
    if (element == null) {
      throw new NullPointerException("Null element");
    }
    this.element = element;
    if (baseElement == null) {
      throw new NullPointerException("Null baseElement");
    }
    this.baseElement = baseElement;
    if (generatedClassName == null) {
      throw new NullPointerException("Null generatedClassName");
    }
    this.generatedClassName = generatedClassName;
    this.requiresBytecodeInjection = requiresBytecodeInjection;
    if (androidType == null) {
      throw new NullPointerException("Null androidType");
    }
    this.androidType = androidType;
    if (baseMetadata == null) {
      throw new NullPointerException("Null baseMetadata");
    }
    this.baseMetadata = baseMetadata;
    if (installInComponents == null) {
      throw new NullPointerException("Null installInComponents");
    }
    this.installInComponents = installInComponents;
    if (componentManager == null) {
      throw new NullPointerException("Null componentManager");
    }
    this.componentManager = componentManager;
    if (componentManagerInitArgs == null) {
      throw new NullPointerException("Null componentManagerInitArgs");
    }
    this.componentManagerInitArgs = componentManagerInitArgs;
  }

  @Override
  public TypeElement element() {
    return element;
  }

  @Override
  public TypeElement baseElement() {
    return baseElement;
  }

  @Override
  public ClassName generatedClassName() {
    return generatedClassName;
  }

  @Override
  public boolean requiresBytecodeInjection() {
    return requiresBytecodeInjection;
  }

  @Override
  public AndroidType androidType() {
    return androidType;
  }

  @Override
  public Optional<AndroidEntryPointMetadata> baseMetadata() {
    return baseMetadata;
  }

  @Override
  public ImmutableSet<ClassName> installInComponents() {
    return installInComponents;
  }

  @Override
  public TypeName componentManager() {
    return componentManager;
  }

  @Override
  public Optional<CodeBlock> componentManagerInitArgs() {
    return componentManagerInitArgs;
  }

  @Override
  public String toString() {
    // Optional values print through Optional.toString, and a present baseMetadata prints its own
    // full string, so the output nests once per base level.
    return "AndroidEntryPointMetadata{"
        + "element=" + element + ", "
        + "baseElement=" + baseElement + ", "
        + "generatedClassName=" + generatedClassName + ", "
        + "requiresBytecodeInjection=" + requiresBytecodeInjection + ", "
        + "androidType=" + androidType + ", "
        + "baseMetadata=" + baseMetadata + ", "
        + "installInComponents=" + installInComponents + ", "
        + "componentManager=" + componentManager + ", "
        + "componentManagerInitArgs=" + componentManagerInitArgs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (o == this) {
      return true;
    }
    // Accepts any AndroidEntryPointMetadata and reads the other side through its accessors, so a
    // subclass instance carrying extra state, such as a cached value, still equals one with the
    // same nine properties.
    if (o instanceof AndroidEntryPointMetadata) {
      AndroidEntryPointMetadata that = (AndroidEntryPointMetadata) o;
      // The && chain stops at the first differing property; the boolean is compared with == and
      // every other property with equals.
      result = (element.equals(that.element()))
          && (baseElement.equals(that.baseElement()))
          && (generatedClassName.equals(that.generatedClassName()))
          && (requiresBytecodeInjection == that.requiresBytecodeInjection())
          && (androidType.equals(that.androidType()))
          && (baseMetadata.equals(that.baseMetadata()))
          && (installInComponents.equals(that.installInComponents()))
          && (componentManager.equals(that.componentManager()))
          && (componentManagerInitArgs.equals(that.componentManagerInitArgs()));
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one property's hash, with int overflow
    // wrapping silently; for example, after the first two steps h$ is 1000003 ^
    // element.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= element.hashCode();
    h$ *= 1000003;
    h$ ^= baseElement.hashCode();
    h$ *= 1000003;
    h$ ^= generatedClassName.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= requiresBytecodeInjection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= androidType.hashCode();
    h$ *= 1000003;
    h$ ^= baseMetadata.hashCode();
    h$ *= 1000003;
    h$ ^= installInComponents.hashCode();
    h$ *= 1000003;
    h$ ^= componentManager.hashCode();
    h$ *= 1000003;
    h$ ^= componentManagerInitArgs.hashCode();
    return h$;
  }

}
