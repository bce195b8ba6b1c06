/*
 * Holds one component tree's dependency record as an immutable value: a class name plus six sets
 * of type elements. The constructor rejects any null argument. equals and hashCode are built from
 * all seven fields, so two records with the same name and the same set contents are
 * interchangeable as map keys or set members. toString prints every field for diagnostics.
 */
package dagger.hilt.processor.internal.root;

import com.google.common.collect.ImmutableSet;
import com.squareup.javapoet.ClassName;

import javax.lang.model.element.TypeElement;

final class AutoValue_ComponentTreeDepsMetadata extends ComponentTreeDepsMetadata {

  private final ClassName name;

  private final ImmutableSet<TypeElement> aggregatedRootDeps;

  private final ImmutableSet<TypeElement> defineComponentDeps;

  private final ImmutableSet<TypeElement> aliasOfDeps;

  private final ImmutableSet<TypeElement> aggregatedDeps;

  private final ImmutableSet<TypeElement> aggregatedUninstallModulesDeps;

  private final ImmutableSet<TypeElement> aggregatedEarlyEntryPointDeps;

  AutoValue_ComponentTreeDepsMetadata(
      ClassName name,
      ImmutableSet<TypeElement> aggregatedRootDeps,
      ImmutableSet<TypeElement> defineComponentDeps,
      ImmutableSet<TypeElement> aliasOfDeps,
      ImmutableSet<TypeElement> aggregatedDeps,
      ImmutableSet<TypeElement> aggregatedUninstallModulesDeps,
      ImmutableSet<TypeElement> aggregatedEarlyEntryPointDeps) {
    // Arguments are checked in parameter order, so when several are null the exception names only
    // the first one, for example name before aggregatedRootDeps.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (aggregatedRootDeps == null) {
      throw new NullPointerException("Null aggregatedRootDeps");
    }
    this.aggregatedRootDeps = aggregatedRootDeps;
    if (defineComponentDeps == null) {
      throw new NullPointerException("Null defineComponentDeps");
    }
    this.defineComponentDeps = defineComponentDeps;
    if (aliasOfDeps == null) {
      throw new NullPointerException("Null aliasOfDeps");
    }
    this.aliasOfDeps = aliasOfDeps;
    if (aggregatedDeps == null) {
      throw new NullPointerException("Null aggregatedDeps");
    }
    this.aggregatedDeps = aggregatedDeps;
    if (aggregatedUninstallModulesDeps == null) {
      throw new NullPointerException("Null aggregatedUninstallModulesDeps");
    }
    this.aggregatedUninstallModulesDeps = aggregatedUninstallModulesDeps;
    if (aggregatedEarlyEntryPointDeps == null) {
      throw new NullPointerException("Null aggregatedEarlyEntryPointDeps");
    }
    this.aggregatedEarlyEntryPointDeps = aggregatedEarlyEntryPointDeps;
  }

  @Override
  ClassName name() {
    return name;
  }

  @Override
  ImmutableSet<TypeElement> aggregatedRootDeps() {
    return aggregatedRootDeps;
  }

  @Override
  ImmutableSet<TypeElement> defineComponentDeps() {
    return defineComponentDeps;
  }

  @Override
  ImmutableSet<TypeElement> aliasOfDeps() {
    return aliasOfDeps;
  }

  @Override
  ImmutableSet<TypeElement> aggregatedDeps() {
    return aggregatedDeps;
  }

  @Override
  ImmutableSet<TypeElement> aggregatedUninstallModulesDeps() {
    return aggregatedUninstallModulesDeps;
  }

  @Override
  ImmutableSet<TypeElement> aggregatedEarlyEntryPointDeps() {
    return aggregatedEarlyEntryPointDeps;
  }

  @Override
  public String toString() {
    // Fields appear in declaration order, each set rendered by its own toString.
    return "ComponentTreeDepsMetadata{"
         + "name=" + name + ", "
         + "aggregatedRootDeps=" + aggregatedRootDeps + ", "
         + "defineComponentDeps=" + defineComponentDeps + ", "
         + "aliasOfDeps=" + aliasOfDeps + ", "
         + "aggregatedDeps=" + aggregatedDeps + ", "
         + "aggregatedUninstallModulesDeps=" + aggregatedUninstallModulesDeps + ", "
         + "aggregatedEarlyEntryPointDeps=" + aggregatedEarlyEntryPointDeps
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type and reads the other side through its accessors, so any
    // subclass with equal fields compares equal, not just this class.
    if (o instanceof ComponentTreeDepsMetadata) {
      ComponentTreeDepsMetadata that = (ComponentTreeDepsMetadata) o;
      // Set equality ignores element order, so sets built in different orders still match; name is
      // compared first, and the rest short-circuit on the first mismatch.
      return this.name.equals(that.name())
          && this.aggregatedRootDeps.equals(that.aggregatedRootDeps())
          && this.defineComponentDeps.equals(that.defineComponentDeps())
          && this.aliasOfDeps.equals(that.aliasOfDeps())
          && this.aggregatedDeps.equals(that.aggregatedDeps())
          && this.aggregatedUninstallModulesDeps.equals(that.aggregatedUninstallModulesDeps())
          && this.aggregatedEarlyEntryPointDeps.equals(that.aggregatedEarlyEntryPointDeps());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in as multiply-by-1000003 then XOR with its hash, and int overflow
    // simply wraps. With name hash a and aggregatedRootDeps hash b, the value after two fields is
    // ((1 * 1000003) ^ a) * 1000003 ^ b. The fields match those in equals, so equal records hash
    // equally. Set hashes are sums of element hashes, so element order never changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= aggregatedRootDeps.hashCode();
    h$ *= 1000003;
    h$ ^= defineComponentDeps.hashCode();
    h$ *= 1000003;
    h$ ^= aliasOfDeps.hashCode();
    h$ *= 1000003;
    h$ ^= aggregatedDeps.hashCode();
    h$ *= 1000003;
    h$ ^= aggregatedUninstallModulesDeps.hashCode();
    h$ *= 1000003;
    h$ ^= aggregatedEarlyEntryPointDeps.hashCode();
    return h$;
  }

}
