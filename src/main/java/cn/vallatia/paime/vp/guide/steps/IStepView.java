/*
 * Empty marker interface for guide step views; it declares no methods.
 */
package cn.vallatia.paime.vp.guide.steps;

public interface IStepView {
}
