/*
 * Holds one card owned by the user. It is filled from response data through the dataKey
 * annotations and stored as a row of the ORMLite table my_card. cardType is an int code that
 * getCardTypeText turns into a display label. createEmptyMyCardBean builds a placeholder flagged
 * by isEmpty. That flag has no column or data key, so it is never loaded or stored, and it can
 * only be set through the factory.
 */
package cn.vallatia.paime.model.card;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Each field marked DatabaseField becomes a column, so adding a field without that annotation
 * keeps it out of the table.
 */
@DatabaseTable(tableName = "my_card")
public class MyCardBean extends SkeletonDataBean {

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads back from the database.
	 */
	public MyCardBean() {
	}

	/**
	 * These are the only cardType codes that getCardTypeText knows about.
	 */
	public static final int CARD_TYPE_SINGLE = 0;
	public static final int CARD_TYPE_RANDOM = 1;
	public static final int CARD_TYPE_REWARD = 2;

	/**
	 * Maps cardType to a label. For example, cardType 2 returns 悬赏 and 0 returns 指定. Any code not
	 * listed, such as 5, falls through to default and returns an empty string, so callers get a
	 * string and never null.
	 */
	public String getCardTypeText() {
		String text = "";

		switch (cardType) {
		case CARD_TYPE_RANDOM:
			text = "随机";
			break;

		case CARD_TYPE_REWARD:
			text = "悬赏";
			break;

		case CARD_TYPE_SINGLE:
			text = "指定";
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * Primary key of my_card. Its value is read from the card_id key, so the field name and the
	 * data key differ.
	 */
	@Id(dataKey = "card_id")
	@DatabaseField(id = true)
	private String myCardId;

	@ValueFrom(dataKey = "uid")
	@DatabaseField
	private String uid;

	@ValueFrom(dataKey = "sid")
	@DatabaseField
	private String sid;

	@ValueFrom(dataKey = "avatar")
	@DatabaseField
	private String avatar;

	@ValueFrom(dataKey = "description")
	@DatabaseField
	private String description;

	@ValueFrom(dataKey = "name")
	@DatabaseField
	private String name;

	@ValueFrom(dataKey = "price")
	@DatabaseField
	private int price;

	@ValueFrom(dataKey = "card_type")
	@DatabaseField
	private int cardType;

	@ValueFrom(dataKey = "updated_at")
	@DatabaseField
	private String updatedAt;

	@ValueFrom(dataKey = "expires_in")
	@DatabaseField
	private String expiresIn;

	/**
	 * Read from the status key. The accessors keep the spelling getStauts and setStauts.
	 */
	@ValueFrom(dataKey = "status")
	@DatabaseField
	private int stauts;

	@ValueFrom(dataKey = "thumb")
	@DatabaseField
	private String thumb;

	@ValueFrom(dataKey = "example_videoid")
	@DatabaseField
	private String exampleVideoId;

	@ValueFrom(dataKey = "des_for_receiver")
	@DatabaseField
	private String desForReceiver;

	/**
	 * Has no ValueFrom or DatabaseField annotation, so it stays false on every bean that is loaded
	 * from data or from the table.
	 */
	private boolean isEmpty = false;

	public String getMyCardId() {
		return myCardId;
	}

	public void setMyCardId(String myCardId) {
		this.myCardId = myCardId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public int getStauts() {
		return stauts;
	}

	public void setStauts(int stauts) {
		this.stauts = stauts;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Private, so createEmptyMyCardBean is the only way to get a bean whose isEmpty is true.
	 */
	private void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public String getExampleVideoId() {
		return exampleVideoId;
	}

	public void setExampleVideoId(String exampleVideoId) {
		this.exampleVideoId = exampleVideoId;
	}

	/**
	 * Returns a bean whose data fields are all at their defaults (null strings, zero ints) and
	 * whose isEmpty is true. Callers check isEmpty() to tell this placeholder apart from a real
	 * card.
	 */
	public static MyCardBean createEmptyMyCardBean() {
		MyCardBean myCardBean = new MyCardBean();
		myCardBean.setEmpty(true);
		return myCardBean;
	}

	public String getDesForReceiver() {
		return desForReceiver;
	}

	public void setDesForReceiver(String desForReceiver) {
		this.desForReceiver = desForReceiver;
	}

	
}
