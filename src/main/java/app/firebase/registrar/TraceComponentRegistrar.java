/*
 * Wraps each named Firebase component's factory so that creating its instance runs inside a trace
 * section labelled with the component name, while unnamed components pass through unchanged.
 * processRegistrar rebuilds the registrar's component list in the same order, and traceCreate runs
 * the original factory between TraceSection.begin and end.
 */
package app.firebase.registrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 为带名称的 component 包装实例化过程，在创建实例时记录 trace 区段。
 */
public class TraceComponentRegistrar implements ComponentRegistrarProcessor {

    private static Object traceCreate(String componentName, Component<?> component, ComponentContainer container) {
        try {
            TraceSection.begin(componentName);

            return component.getFactory().create(container);
        } finally {
            TraceSection.end();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> output = new ArrayList<>();
        for (final Component<?> component : registrar.getComponents()) {
            final String componentName = component.getName();
            Component<?> instrumented =
                    componentName == null
                            ? component
                            : ((Component<Object>) component).withFactory((container) -> traceCreate(componentName, component, container));
            output.add(instrumented);
        }
        return output;
    }

}
