/*
 * Maps one catalogue card from server data through the Id and ValueFrom keys and into the ORMLite
 * "card" table. The same sid is the data id and the table key.
 */
package cn.vallatia.paime.model.card;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A card of the mall's catalogue (drawn by its sid); the owned copy is MyCardBean. cardType takes
 * MyCardBean.CARD_TYPE_* values.
 */
@DatabaseTable(tableName = "card")
public class CardBean extends SkeletonDataBean {

	/**
	 * sid is both the data id and the primary key of the card table, so rows are keyed by the
	 * server's sid rather than a local counter.
	 */
	@Id(dataKey = "sid")
	@DatabaseField(id = true)
	private String sid;

	@ValueFrom(dataKey = "name")
	@DatabaseField
	private String name;

	@ValueFrom(dataKey = "description")
	@DatabaseField
	private String description;

	@ValueFrom(dataKey = "avatar")
	@DatabaseField
	private String avatar;

	@ValueFrom(dataKey = "thumb")
	@DatabaseField
	private String thumb;

	/**
	 * Gold; 0 or less is a free card.
	 */
	@ValueFrom(dataKey = "price")
	@DatabaseField
	private int price;

	@ValueFrom(dataKey = "card_type")
	@DatabaseField
	private int cardType;

	/**
	 * Filled from "example_videoid"; it is only stored and returned here.
	 */
	@ValueFrom(dataKey = "example_videoid")
	@DatabaseField
	private String exampleVideoId;

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getThumb() {
		return thumb;
	}

	public int getPrice() {
		return price;
	}

	public int getCardType() {
		return cardType;
	}

	public String getExampleVideoId() {
		return exampleVideoId;
	}

	@Override
	public String toString() {
		// Leaves out description, avatar, thumb and exampleVideoId to keep log lines short.
		return "CardBean{" +
				"sid='" + sid + '\'' +
				", name='" + name + '\'' +
				", price=" + price +
				", cardType=" + cardType +
				'}';
	}
}
