/*
 * Hands RoboGuice a prebuilt index of this library's injection points, kept as nested name maps:
 * annotation class name, then declaring class name, then a set of member descriptors. Each fill
 * method fetches or creates the inner map for com.google.inject.Inject and then puts one entry per
 * class. Entries stored under other annotations in the shared map are therefore kept, while an
 * existing entry for the same class name is replaced rather than merged. All entries are plain
 * strings, so renaming a listed class, field or constructor parameter type means editing the
 * matching string here.
 */
package cn.vallatia.common;

import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lists the injected fields, injected constructors, classes with injection points and bindable
 * classes of the cn.vallatia.common library for RoboGuice, in the form of the app's own index.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    @Override
    public void fillAnnotationClassesAndFieldsNames(final HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        String annotationClassName;
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet;
        Set<String> fieldNameSet;

        annotationClassName = "com.google.inject.Inject";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        // Get-or-create, so a map another database has already filled for this annotation keeps
        // its entries.
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("imageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter", fieldNameSet);
    }

    @Override
    public void fillAnnotationClassesAndConstructors(final HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        String annotationClassName;
        Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet;
        Set<String> constructorSet;

        annotationClassName = "com.google.inject.Inject";
        mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        if (mapClassWithInjectionNameToConstructorSet == null) {
            mapClassWithInjectionNameToConstructorSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotationClassName, mapClassWithInjectionNameToConstructorSet);
        }

        constructorSet = new HashSet<String>();
        // A constructor descriptor is "<init>" followed by each parameter type's class name,
        // separated by colons. For example, the ImageManager entry below describes a (Provider,
        // RequestManager) constructor.
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.common.volley.RequestManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider:cn.vallatia.common.volley.RequestManager");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.common.image.ImageManager", constructorSet);
    }

    /**
     * Left empty, so no method injection points are listed for this library.
     */
    @Override
    public void fillAnnotationClassesAndMethods(final HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {

    }

    @Override
    public void fillBindableClasses(final HashSet<String> injectedClasses) {
        // The types that the listed constructors and fields ask for.
        injectedClasses.add("cn.vallatia.common.image.ImageManager");
        injectedClasses.add("cn.vallatia.common.volley.RequestManager");
        injectedClasses.add("javax.inject.Provider");
    }

    @Override
    public void fillClassesContainingInjectionPointSet(final HashSet<String> classesContainingInjectionPointsSet) {
        // The same three classes that have entries in the field and constructor maps above.
        classesContainingInjectionPointsSet.add("cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.common.volley.RequestManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.common.image.ImageManager");
    }
}
