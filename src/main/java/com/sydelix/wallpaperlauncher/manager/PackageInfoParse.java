/*
 * Reads package entries from an XML stream into PackageInfoEntity objects, using DOM. parse
 * collects the "package" elements under the root, and for each one it maps every child's element
 * name to a setter on a new entity. The results go into a list field that each parse call replaces
 * and then returns.
 */
package com.sydelix.wallpaperlauncher.manager;

import com.sydelix.wallpaperlauncher.entity.PackageInfoEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackageInfoParse {
    private List<PackageInfoEntity> packageInfoEntities = null;

    /**
     * Parse errors propagate to the caller, and the stream is left open for the caller to close.
     */
    public List<PackageInfoEntity> parse(InputStream ins) throws Exception{
        packageInfoEntities = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(ins);
        Element root = doc.getDocumentElement();
        // getElementsByTagName matches at any depth, so package elements nested deeper than the
        // root's children are collected too.
        NodeList packages= root.getElementsByTagName("package");

        for(int i=0;i<packages.getLength();i++){
            Node packageElement = packages.item(i);

            NodeList packageInfos = packageElement.getChildNodes();
            PackageInfoEntity packageInfo = new PackageInfoEntity();
            setPackageMessage(packageInfo, packageInfos);
        }

        return this.packageInfoEntities;
    }

    /**
     * 解析屬性
     * @param packageInfo PackageInfoEntity
     * @param packageInfos NodeList
     */
    private void setPackageMessage(PackageInfoEntity packageInfo, NodeList packageInfos){
        // Whitespace text between elements appears as nodes named "#text"; these match no branch
        // and are ignored.
        for(int i = 0; i < packageInfos.getLength(); i++){
            Node node = packageInfos.item(i);
            setPackageEntity(packageInfo, node, node.getNodeName());
        }
        // The entity is added even when none of its children were recognised, and its fields then
        // keep their defaults.
        packageInfoEntities.add(packageInfo);
    }

    /**
     * 按节点名设置实体属性
     * @param packageInfo PackageInfoEntity
     * @param node Node
     * @param nodeName String
     */
    private void setPackageEntity(PackageInfoEntity packageInfo, Node node, String nodeName){
        // Each value is the text of the element's first child. An empty element such as
        // <category/> has no first child, so the call throws and ends parse. A repeated element
        // overwrites the earlier value.
        if("category".equals(nodeName)){
            packageInfo.setPackageCategory(node.getFirstChild().getNodeValue());
        }else if("packagename".equals(nodeName)){
            packageInfo.setPackageName(node.getFirstChild().getNodeValue());
        }else if("width".equals(nodeName)){
            // Non-integer text such as "12px" throws NumberFormatException, which ends parse.
            packageInfo.setWidth(Integer.parseInt(node.getFirstChild().getNodeValue()));
        }else if("height".equals(nodeName)){
            packageInfo.setHeight(Integer.parseInt(node.getFirstChild().getNodeValue()));
        }else if("picbkname".equals(nodeName)){
            packageInfo.setPicBKName(node.getFirstChild().getNodeValue());
        }else if("textbkname".equals(nodeName)){
            packageInfo.setTextBKName(node.getFirstChild().getNodeValue());
        }else if("firstele".equals(nodeName)){
            packageInfo.setFirstEle(Integer.parseInt(node.getFirstChild().getNodeValue()));
        }
    }

}
