/*
 * Hook that copies extra top-level JSON fields onto an already parsed object.
 */
package cn.vallatia.paime.framework.network.request;

import org.json.JSONObject;

/**
 * 某些情况下，返回的json只在顶层包含需要解析的对象，但顶层json本身还包含其他信息。<br>
 * 这样的json在识别时需要额外对这些信息进行解析。
 */
public interface AdditionalParser<T> {
	abstract void parse(JSONObject json, T into);
}
