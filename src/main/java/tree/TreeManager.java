/*
 * Keeps a registry of badge nodes, indexed by name and arranged as a tree. On init it registers a
 * top-level "root" group and a "root.home" group under it. Further nodes join through
 * addChildNode, which attaches each one to a registered group parent and records it by name.
 */
package tree;

import android.content.Context;
import android.text.TextUtils;

import app.base.LifecycleComponent;
import app.badge.BadgeGroup;
import app.badge.BadgeGroupNode;
import app.badge.BadgeItem;
import app.component2.ComponentHost;
import app.util2.FileLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 树节点管理器
 */
public class TreeManager extends LifecycleComponent {

    public TreeManager(Context context, ComponentHost host) {
        super(context, host);
    }

    //所有节点
    private Map<String, BadgeItem> nodes = new HashMap<>();

    @Override
    protected void onInit() {

        addDefaultNodes();
    }

    private void addDefaultNodes() {
        //添加节点

        //添加root根节点
        BadgeItem rootNode = new BadgeGroupNode("root");
        // A null or empty parent name registers the node without attaching it to anything, which
        // is how the root enters the tree.
        addChildNode(null, rootNode);

        //添加root.home节点
        BadgeItem homeBadgeGroup = new BadgeGroupNode("root.home");
        // The parent must already be registered, so the root has to be added before its child.
        addChildNode(rootNode.getName(), homeBadgeGroup);

    }

    /**
     * Stopping leaves the registry intact.
     */
    @Override
    protected void onStop() {}

    /**
     * 添加子节点
     */
    public void addChildNode(String parentNodeName, final BadgeItem badgeNode) {
        // A null node, an unknown parent or a parent that is not a BadgeGroup is logged and
        // otherwise ignored. A node whose name is already registered replaces the earlier map
        // entry.
        if(badgeNode != null) {
            if (TextUtils.isEmpty(parentNodeName)) {
                nodes.put(badgeNode.getName(), badgeNode);
                return;
            }

            BadgeItem parentNode = nodes.get(parentNodeName);
            if (parentNode != null) {
                if (parentNode instanceof BadgeGroup) {
                    ((BadgeGroup) parentNode).addChild(badgeNode);
                    nodes.put(badgeNode.getName(), badgeNode);
                    return;
                } else {
                    FileLogger.error(tag, "addChildNode parentNode is not nonLeafNode");
                    return;
                }
            }else{
                FileLogger.error(tag, "addChildNode parentNode is null");
                return;
            }
        }
        FileLogger.error(tag, "addChildNode badgeNode is null");
    }
}
