/*
 * Empty marker type that IAuthenticationManager extends; it declares no methods.
 */
package cn.vallatia.paime.model;

public interface IBaseManager {
}
