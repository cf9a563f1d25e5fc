/*
 * Guice module that maps each manager interface to its concrete class. Code asking the injector
 * for an interface such as IAuthenticationManager receives the matching implementation. configure
 * runs when an injector is built with this module. Each bind line is independent, so their order
 * does not matter.
 */
package cn.vallatia.paime.inject;

import cn.vallatia.common.image.IImageManager;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.extras.cc.impl.UploadVideoManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.extras.huanxin.impl.HXChatManager;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.authentication.impl.AuthenticationManager;
import cn.vallatia.paime.model.card.ICardManager;
import cn.vallatia.paime.model.card.impl.CardManager;
import cn.vallatia.paime.model.config.ISystemConfigManager;
import cn.vallatia.paime.model.config.impl.SystemConfigManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.impl.MemberManager;
import cn.vallatia.paime.model.pay.IRechargeManager;
import cn.vallatia.paime.model.pay.impl.RechargeManager;
import cn.vallatia.paime.model.quest.IQuestManager;
import cn.vallatia.paime.model.quest.impl.QuestManager;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.relation.impl.RelationManager;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.impl.VideoManager;

import com.google.inject.AbstractModule;

public class ManagerModule extends AbstractModule {

    @Override
    protected void configure() {
        // No scope is given here, so whether one instance is shared depends on annotations on the
        // implementation classes; without them Guice creates a new instance per injection. Binding
        // the same interface twice makes injector creation fail.
        bind(IAuthenticationManager.class).to(AuthenticationManager.class);
        bind(ICardManager.class).to(CardManager.class);
        bind(ISystemConfigManager.class).to(SystemConfigManager.class);
        bind(IRelationManager.class).to(RelationManager.class);
        bind(IMemberManager.class).to(MemberManager.class);
        bind(IQuestManager.class).to(QuestManager.class);
        bind(IVideoManager.class).to(VideoManager.class);
        // IImageManager, IHXManager and IUploadVideoManager come from other packages but are bound
        // here alongside the app's own managers.
        bind(IImageManager.class).to(ImageManager.class);
        bind(IHXManager.class).to(HXChatManager.class);
        bind(IUploadVideoManager.class).to(UploadVideoManager.class);
        bind(IRechargeManager.class).to(RechargeManager.class);
    }
}
