/*
 * Turns one WSDL into a ServiceInfo. wsdl4j reads the definition, readSchemas hands each inline
 * schema to castor, and the first port that carries a soap:address decides both the endpoint and
 * the binding whose operations are built. The steps must run in that order, because every later
 * lookup needs definition and schemas. buildOperation points the shared types field at the map of
 * the operation being built, so buildType caches named complex types per operation, while prefixes
 * collects namespace prefixes across all operations. The xmlns declaration string is assembled
 * only after the last operation, because prefixOf keeps adding entries while parameters are built.
 */
package com.renrarix.wsdl.domain;

import com.renrarix.exception.ParseWSDLException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.exolab.castor.xml.schema.Annotation;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ContentModelGroup;
import org.exolab.castor.xml.schema.Documentation;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Facet;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Order;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.XMLType;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * 读取WSDL（wsdl4j）及其内联schema（castor-xml-schema），为SOAP绑定的每个操作生成OperationInfo。
 * 非线程安全，每次解析新建一个实例。
 */
public class WSDLElementBuilder {

	/**
	 * DOM requires attributes named xmlns or xmlns:* to be set in this namespace.
	 */
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private Definition definition;

	/**
	 * Schemas in the order of wsdl:types; findSchema and findType return the first one whose
	 * target namespace matches.
	 */
	private List<Schema> schemas = new ArrayList<Schema>();

	/** 命名空间 -> 前缀（不含':'） */
	private Map<String, String> prefixes = new LinkedHashMap<String, String>();

	/** 当前操作的命名复杂类型 */
	private Map<String, ParameterInfo> types;

	public ServiceInfo buildServiceInfo(String wsdlUrl) throws WSDLException, ParseWSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		definition = reader.readWSDL(wsdlUrl);
		readSchemas();

		Port port = null;
		Service service = null;
		// Stops at the first SOAP port of the first service that has one; service then holds that
		// port's service, since both loops end together.
		for (Iterator it = definition.getAllServices().values().iterator(); it.hasNext() && port == null;) {
			service = (Service) it.next();
			for (Iterator pit = service.getPorts().values().iterator(); pit.hasNext() && port == null;) {
				Port p = (Port) pit.next();
				if (extension(p.getExtensibilityElements(), SOAPAddress.class) != null) {
					port = p;
				}
			}
		}
		if (port == null) {
			throw new ParseWSDLException("no SOAP port in wsdl [" + wsdlUrl + "].");
		}

		ServiceInfo serviceInfo = new ServiceInfo();
		serviceInfo.setName(service.getQName().getLocalPart());
		serviceInfo.setWsdllocation(wsdlUrl);
		serviceInfo.setEndpoint(((SOAPAddress) extension(port.getExtensibilityElements(), SOAPAddress.class)).getLocationURI());
		serviceInfo.setTargetnamespace(definition.getTargetNamespace());
		if (schemas.size() > 0) {
			serviceInfo.setWsdlTypes(schemas.get(0));
		}

		Binding binding = port.getBinding();
		SOAPBinding soapBinding = (SOAPBinding) extension(binding.getExtensibilityElements(), SOAPBinding.class);
		// No soap:binding, or one with no style attribute, means document style; an operation's
		// own style still overrides this in buildOperation.
		String bindingStyle = soapBinding == null || soapBinding.getStyle() == null ? "document" : soapBinding.getStyle();
		for (Iterator it = binding.getBindingOperations().iterator(); it.hasNext();) {
			serviceInfo.addOperation(buildOperation((BindingOperation) it.next(), bindingStyle));
		}

		// Builds declarations such as xmlns:tns="urn:a" xmlns:ns2="urn:b", separated by spaces, in
		// the order in which prefixes were first assigned.
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> e : prefixes.entrySet()) {
			if (buf.length() > 0) buf.append(' ');
			buf.append("xmlns:").append(e.getValue()).append("=\"").append(e.getKey()).append('"');
		}
		serviceInfo.setExtendedTypeNamspaceString(buf.toString());
		return serviceInfo;
	}

	/**
	 * 内联schema继承WSDL根元素上的命名空间声明，先补上再交给castor读取。
	 */
	private void readSchemas() throws ParseWSDLException {
		// Without wsdl:types, schemas stays empty, so element parts then fail in findSchema and
		// type parts fall back to the lookup at the end of findType.
		if (definition.getTypes() == null) return;
		for (Object o : definition.getTypes().getExtensibilityElements()) {
			if (!(o instanceof javax.wsdl.extensions.schema.Schema)) continue;
			// Works on a deep copy so that the namespace declarations added below never change
			// wsdl4j's own DOM.
			Element el = (Element) ((javax.wsdl.extensions.schema.Schema) o).getElement().cloneNode(true);
			for (Object k : definition.getNamespaces().keySet()) {
				String prefix = (String) k;
				// The empty prefix stands for the default namespace; a declaration already on the
				// schema element is kept in preference to the root's.
				String attr = prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
				if (!el.hasAttribute(attr)) {
					el.setAttributeNS(XMLNS_NS, attr, definition.getNamespace(prefix));
				}
			}
			try {
				StringWriter sw = new StringWriter();
				// The schema is written out as text and parsed again, because castor's
				// SchemaReader reads from an InputSource; any failure becomes a
				// ParseWSDLException.
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(el), new StreamResult(sw));
				schemas.add(new SchemaReader(new InputSource(new StringReader(sw.toString()))).read());
			} catch (Exception e) {
				throw new ParseWSDLException("cannot read the schema of the wsdl.", e);
			}
		}
	}

	private OperationInfo buildOperation(BindingOperation bop, String bindingStyle) throws ParseWSDLException {
		OperationInfo op = new OperationInfo();
		// From here on, buildType caches named types into this operation's map.
		types = op.getTypes();
		op.setTargetMethodName(bop.getName());
		SOAPOperation soapOp = (SOAPOperation) extension(bop.getExtensibilityElements(), SOAPOperation.class);
		// Style precedence: the soap:operation style, else the binding style, else document.
		String style = bindingStyle;
		if (soapOp != null) {
			op.setSoapActionURI(soapOp.getSoapActionURI());
			if (soapOp.getStyle() != null) style = soapOp.getStyle();
		}
		op.setStyle(style);
		// This is only a starting value: buildBody replaces it with the soap:body namespace (rpc)
		// or the part element's namespace (document), and the output body, built second, has the
		// last word.
		op.setNamespaceURI(definition.getTargetNamespace());

		// The binding input and the portType input must both exist; a missing side is skipped,
		// which leaves its use, element name and parameters unset.
		if (bop.getBindingInput() != null && bop.getOperation().getInput() != null) {
			List ext = bop.getBindingInput().getExtensibilityElements();
			Message msg = bop.getOperation().getInput().getMessage();
			SOAPBody body = (SOAPBody) extension(ext, SOAPBody.class);
			SOAPHeader header = (SOAPHeader) extension(ext, SOAPHeader.class);
			op.setInputUse(body == null ? null : body.getUse());
			// For rpc the returned name is the operation name, and on the output side the same
			// name plus Response, e.g. getUser and getUserResponse.
			op.setInputMessagePartElementName(buildBody(op, msg, body, header, op.getInparameters(), style, bop.getName()));
			if (header != null) {
				op.setInputHeaderMessage(header.getMessage().getLocalPart());
				op.setInputHeaderPart(header.getPart());
				op.setInputHeaderUse(header.getUse());
				op.getInputSoapHeaderParams().add(buildHeader(header));
			}
		}
		if (bop.getBindingOutput() != null && bop.getOperation().getOutput() != null) {
			List ext = bop.getBindingOutput().getExtensibilityElements();
			Message msg = bop.getOperation().getOutput().getMessage();
			SOAPBody body = (SOAPBody) extension(ext, SOAPBody.class);
			SOAPHeader header = (SOAPHeader) extension(ext, SOAPHeader.class);
			op.setOutputUse(body == null ? null : body.getUse());
			op.setOutputMessagePartElementName(buildBody(op, msg, body, header, op.getOutparameters(), style, bop.getName() + "Response"));
			if (header != null) {
				op.setOutputHeaderMessage(header.getMessage().getLocalPart());
				op.setOutputHeaderPart(header.getPart());
				op.setOutputHeaderUse(header.getUse());
				op.getOutputSoapHeaderParams().add(buildHeader(header));
			}
		}
		// Computed after both bodies, because either of them may have replaced the namespace.
		op.setNamespacePrefix(prefixOf(op.getNamespaceURI()));
		return op;
	}

	/**
	 * 填充body参数，返回body中part元素的名称：document风格为part元素名，参数为其子元素；
	 * rpc风格为操作名（应答加Response），参数为各part。
	 */
	private String buildBody(OperationInfo op, Message msg, SOAPBody body, SOAPHeader header,
			List<ParameterInfo> params, String style, String rpcName) throws ParseWSDLException {
		List<Part> parts = new ArrayList<Part>();
		// wsdl4j returns the parts listed by soap:body in that order, or all parts of the message
		// when the list is null.
		for (Object o : msg.getOrderedParts(body == null ? null : body.getParts())) {
			Part part = (Part) o;
			// A part that this message also carries as its soap:header is left out of the body.
			boolean isHeader = header != null && msg.getQName().equals(header.getMessage())
					&& part.getName().equals(header.getPart());
			if (!isHeader) parts.add(part);
		}
		if ("rpc".equals(style)) {
			if (body != null && body.getNamespaceURI() != null) op.setNamespaceURI(body.getNamespaceURI());
			for (Part part : parts) {
				params.add(buildPart(part));
			}
			return rpcName;
		}
		// A document body with no parts yields no parameters and a null element name.
		if (parts.isEmpty()) return null;
		// In document style only the first part counts; any further parts are ignored.
		Part part = parts.get(0);
		if (part.getElementName() == null) {
			throw new ParseWSDLException("document part [" + part.getName() + "] has no element.");
		}
		op.setNamespaceURI(part.getElementName().getNamespaceURI());
		ParameterInfo element = buildPart(part);
		// The parameters are the children of the body element: those of its named type's shared
		// node, or else those of its own anonymous content.
		ParameterInfo holder = element.getRefTypeParameterInfo() != null ? element.getRefTypeParameterInfo() : element;
		params.addAll(holder.getChildParameters());
		return part.getElementName().getLocalPart();
	}

	private ParameterInfo buildHeader(SOAPHeader header) throws ParseWSDLException {
		// The header may name a message other than the body's, so it is looked up in the whole
		// definition.
		Message msg = definition.getMessage(header.getMessage());
		Part part = msg == null ? null : msg.getPart(header.getPart());
		if (part == null) {
			throw new ParseWSDLException("soap:header part [" + header.getPart() + "] not found.");
		}
		return buildPart(part);
	}

	private ParameterInfo buildPart(Part part) throws ParseWSDLException {
		if (part.getElementName() != null) {
			QName qn = part.getElementName();
			// Throws when no schema has the element's namespace as its target namespace.
			ElementDecl decl = findSchema(qn.getNamespaceURI()).getElementDecl(qn.getLocalPart());
			if (decl == null) {
				throw new ParseWSDLException("element [" + qn + "] not found in the wsdl types.");
			}
			return buildElement(decl, true);
		}
		QName tn = part.getTypeName();
		ParameterInfo p = new ParameterInfo();
		p.setName(part.getName());
		// A part given by type has no element declaration, so it is named after the part and
		// written unqualified; a part with neither element nor type ends up as anyType.
		p.setElementFormDefault("unqualified");
		XMLType type = tn == null ? null : findType(tn);
		setType(p, type, false);
		return p;
	}

	private Schema findSchema(String ns) throws ParseWSDLException {
		for (Schema s : schemas) {
			if (ns == null ? s.getTargetNamespace() == null : ns.equals(s.getTargetNamespace())) return s;
		}
		throw new ParseWSDLException("no schema for namespace [" + ns + "] in the wsdl types.");
	}

	private XMLType findType(QName tn) {
		for (Schema s : schemas) {
			if (tn.getNamespaceURI().equals(s.getTargetNamespace())) return s.getType(tn.getLocalPart());
		}
		// A namespace that is no inline schema's target, such as the XSD namespace of xsd:string,
		// is resolved as a simple type through the first schema, or through an empty one when
		// there is none.
		return (schemas.isEmpty() ? new Schema() : schemas.get(0)).getSimpleType(tn.getLocalPart(), tn.getNamespaceURI());
	}

	private ParameterInfo buildElement(ElementDecl particle, boolean global) {
		// For a ref, the name, nillability, default and type come from the referenced declaration,
		// but occurrence comes from the particle where it is used.
		ElementDecl decl = particle.isReference() ? particle.getReference() : particle;
		ParameterInfo p = new ParameterInfo();
		p.setName(decl.getName());
		p.setNillable(decl.isNillable());
		p.setEmptiable(particle.getMinOccurs() == 0);
		p.setDefaultValue(decl.getDefaultValue() != null ? decl.getDefaultValue() : decl.getFixedValue());
		for (Enumeration<Annotation> en = decl.getAnnotations(); en.hasMoreElements();) {
			for (Enumeration<Documentation> den = en.nextElement().getDocumentation(); den.hasMoreElements();) {
				String doc = den.nextElement().getContent();
				if (doc != null) p.getDocumenactionList().add(doc.trim());
			}
		}
		Schema schema = decl.getSchema();
		// An element is qualified when it is global, referenced or top-level; otherwise its own
		// form attribute decides, then the schema's elementFormDefault, and it is unqualified if
		// neither is set.
		boolean qualified = global || particle.isReference() || decl.getParent() instanceof Schema;
		if (!qualified) {
			qualified = decl.getForm() != null ? decl.getForm().isQualified()
					: schema.getElementFormDefault() != null && schema.getElementFormDefault().isQualified();
		}
		p.setElementFormDefault(qualified ? "qualified" : "unqualified");
		p.setTypeNamespacePrefix(prefixOf(schema.getTargetNamespace()));
		// maxOccurs 1 stays single, while 2 or unbounded makes the kind array; setType still
		// records the element's type or facets.
		boolean repeated = particle.getMaxOccurs() > 1 || particle.getMaxOccurs() == Particle.UNBOUNDED;
		setType(p, decl.getType(), repeated);
		return p;
	}

	private void setType(ParameterInfo p, XMLType type, boolean repeated) {
		if (type == null || type.isAnyType()) {
			p.setKind(repeated ? "array" : "anyType");
		} else if (type.isComplexType()) {
			ComplexType ct = (ComplexType) type;
			p.setKind(repeated ? "array" : "structure");
			// A named type is reached through one shared node; the content of an anonymous type is
			// filled into the element itself.
			if (ct.getName() != null) {
				p.setRefType(ct.getName());
				p.setRefTypeParameterInfo(buildType(ct));
			} else {
				fillGroup(p, ct, null);
			}
		} else {
			SimpleType st = (SimpleType) type;
			// A derived type reports its built-in base: a restriction of xsd:string with maxLength
			// 10 gives kind string and maxLength 10, and a type with no built-in base falls back
			// to string.
			SimpleType builtIn = st.isBuiltInType() ? st : st.getBuiltInBaseType();
			p.setKind(repeated ? "array" : builtIn == null ? "string" : builtIn.getName());
			for (Enumeration<Facet> en = st.getEffectiveFacets(); en.hasMoreElements();) {
				Facet f = en.nextElement();
				if (Facet.LENGTH.equals(f.getName())) p.setLength(f.toInt());
				else if (Facet.MAX_LENGTH.equals(f.getName())) p.setMaxLength(f.toInt());
				else if (Facet.MIN_LENGTH.equals(f.getName())) p.setMinLength(f.toInt());
				else if (Facet.TOTALDIGITS.equals(f.getName())) p.setTotalDigits(f.getValue());
				else if (Facet.FRACTIONDIGITS.equals(f.getName())) p.setFractionDigits(f.getValue());
			}
		}
	}

	/**
	 * 命名复杂类型只建一次，放入types后再建子元素，自引用的类型因此不会无限递归。
	 */
	private ParameterInfo buildType(ComplexType ct) {
		ParameterInfo t = types.get(ct.getName());
		if (t == null) {
			t = new ParameterInfo();
			t.setName(ct.getName());
			t.setKind("structure");
			// Because of this early put, a reference to the type met while its content is being
			// filled gets the half-built node, which is complete once fillGroup returns.
			types.put(ct.getName(), t);
			fillGroup(t, ct, null);
		}
		return t;
	}

	private void fillGroup(ParameterInfo p, ContentModelGroup group, Order order) {
		for (Enumeration<Particle> en = group.enumerate(); en.hasMoreElements();) {
			Particle particle = en.nextElement();
			if (particle instanceof ElementDecl) {
				ParameterInfo child = buildElement((ElementDecl) particle, false);
				// Elements directly inside a choice go into choiceParams by name; all other
				// elements, including those of sequence and all groups, become ordered children.
				if (order == Order.choice) {
					p.getChoiceParams().put(child.getName(), child);
				} else {
					p.addChildParameter(child);
				}
			} else if (particle instanceof Group) {
				// A group without an order counts as sequence, and nested groups are flattened
				// into the same node. Only the first group's order is kept, so a sequence that
				// holds a choice records sequence while the choice's elements still land in
				// choiceParams.
				Order groupOrder = ((Group) particle).getOrder() == null ? Order.sequence : ((Group) particle).getOrder();
				if (p.getOrderType() == null) p.setOrderType(groupOrder.toString());
				fillGroup(p, (Group) particle, groupOrder);
			}
		}
	}

	/**
	 * 命名空间的前缀（以':'结尾），优先用WSDL中声明的前缀，没有时生成nsN。
	 */
	private String prefixOf(String ns) {
		// No namespace means no prefix and no xmlns declaration.
		if (ns == null || ns.length() == 0) return null;
		String prefix = prefixes.get(ns);
		if (prefix == null) {
			prefix = definition.getPrefix(ns);
			// The WSDL's own prefix is reused unless it is empty or already taken by another
			// namespace; otherwise the name comes from the entry count, so with two namespaces
			// registered the third becomes ns3.
			if (prefix == null || prefix.length() == 0 || prefixes.containsValue(prefix)) {
				prefix = "ns" + (prefixes.size() + 1);
			}
			prefixes.put(ns, prefix);
		}
		return prefix + ":";
	}

	private static Object extension(List elements, Class type) {
		for (Object o : elements) {
			if (type.isInstance(o)) return o;
		}
		return null;
	}
}
